/*
 * Listens for the user-info-changed broadcast. setupActions adds its action to the list the base
 * class registers, and handleBroadcast tells the view to refresh when that action arrives.
 */
package com.tallerel.sdk.balance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;

import java.util.ArrayList;

/**
 * Presenter for the personal center. It tells the view to refresh whenever the user info changes.
 */
public class PersonalPresenter extends BaseWorkerPresenter<PersonalPresenter.PersonalView> {

    public PersonalPresenter(PersonalView view) {
        super(view);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        // Base handling runs first for the actions it registered itself.
        super.handleBroadcast(context, intent);
        if (mView != null && intent != null
                && TextUtils.equals(intent.getAction(), "com.tallerel.sdk.USER_INFO_CHANGED")) {
            mView.onUserInfoChanged();
        }
    }

    @Override
    protected void setupActions(ArrayList<String> actions) {
        // The base actions are kept and one more is added. The string must match the one tested in
        // handleBroadcast.
        super.setupActions(actions);
        actions.add("com.tallerel.sdk.USER_INFO_CHANGED");
    }

    public interface PersonalView {

        void onUserInfoChanged();
    }
}
