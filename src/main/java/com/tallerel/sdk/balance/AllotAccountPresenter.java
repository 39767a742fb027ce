/*
 * Maps two broadcast actions onto the view's two callbacks and sends no requests of its own.
 */
package com.tallerel.sdk.balance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;

import java.util.ArrayList;

/**
 * Presenter of the allotted-account screen. It closes the screen once the game is entered from
 * elsewhere, which the ENTER_GAME broadcast tells (e.g. after the password change), and refreshes it
 * when the user changes (e.g. real-name recorded from its dialog).
 */
public class AllotAccountPresenter extends BaseWorkerPresenter<AllotAccountPresenter.AllotAccountView> {

    public AllotAccountPresenter(AllotAccountView view) {
        super(view);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        // Base handling runs first; any other action falls through both checks and is ignored
        // here.
        super.handleBroadcast(context, intent);
        // Both branches test mView, so a broadcast that arrives with no view attached does
        // nothing.
        if (mView != null && TextUtils.equals(intent.getAction(), "com.tallerel.sdk.ENTER_GAME")) {
            mView.onClose();
        } else if (mView != null && TextUtils.equals(intent.getAction(), "com.tallerel.sdk.USER_INFO_CHANGED")) {
            mView.onUserInfoChanged();
        }
    }

    @Override
    protected void setupActions(ArrayList<String> actions) {
        // super adds the base actions first; these two are appended to the same list and must
        // match the strings handleBroadcast compares, so renaming one means changing both places.
        super.setupActions(actions);
        actions.add("com.tallerel.sdk.ENTER_GAME");
        actions.add("com.tallerel.sdk.USER_INFO_CHANGED");
    }

    public interface AllotAccountView {
        void onClose();

        void onUserInfoChanged();
    }
}
