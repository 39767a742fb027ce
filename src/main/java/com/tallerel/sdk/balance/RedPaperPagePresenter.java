/*
 * Loads the red-packet page and keeps its amounts current. loadData fetches the page in the
 * background, gives it to the view, then broadcasts the two amounts. handleBroadcast takes that
 * broadcast, like any sent elsewhere, and passes the amounts to setAmounts; it also refreshes the
 * user info when that changes. The destroyed flag, cleared in onCreate and set in onDestroy, keeps
 * a late reply away from the view.
 */
package com.tallerel.sdk.balance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.BalanceResponse;

import java.util.ArrayList;

/**
 * Presenter for the red-packet home page. It loads the page data (amounts, lists, countdown, rules)
 * and relays balance and user-info changes to the view.
 */
public class RedPaperPagePresenter extends BaseWorkerPresenter<RedPaperPagePresenter.RedPaperPageView> {

    private boolean destroyed;

    public RedPaperPagePresenter(RedPaperPageView view) {
        super(view);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        // Base handling runs first, before the actions this page added.
        super.handleBroadcast(context, intent);
        if (mView == null || intent == null) {
            return;
        }
        if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.USER_INFO_CHANGED")) {
            mView.refreshUserInfo();
        } else if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE")) {
            // -1 (a missing extra) leaves that amount as it is.
            mView.setAmounts(intent.getIntExtra("bonusPool", -1), intent.getIntExtra("totalMoney", -1));
        }
    }

    @Override
    protected void setupActions(ArrayList<String> actions) {
        // Both actions must be registered here for handleBroadcast to receive them.
        super.setupActions(actions);
        actions.add("com.tallerel.sdk.USER_INFO_CHANGED");
        actions.add("com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE");
    }

    public void loadData() {
        // Shown before the request. Either onDataLoaded or showLoadError follows, unless the
        // presenter is destroyed first.
        mView.showLoading();
        AsyncHelper.execute(new AsyncHelper.RequestTask<BalanceResponse>() {
            @Override
            protected BalanceResponse doRequest() {
                return new BalanceResponse().request();
            }
        }, new AsyncHelper.ResponseCallback<BalanceResponse>() {
            @Override
            protected void onFinish(BalanceResponse response) {
                if (destroyed || mView == null) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    // The view gets the full response first. If this presenter's receiver is
                    // registered, the same amounts then come back through setAmounts.
                    mView.onDataLoaded(response);
                    // The amounts reach this page and any other open one through the broadcast.
                    Intent intent = new Intent("com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE");
                    // These extra keys must match the ones handleBroadcast reads.
                    intent.putExtra("totalMoney", response.getTotalMoney());
                    intent.putExtra("bonusPool", response.getBonusPool());
                    BroadcastUtil.sendBroadcast(intent);
                } else {
                    mView.showLoadError();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        // Cleared so the presenter works again after an earlier destroy.
        destroyed = false;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public interface RedPaperPageView {

        void showLoading();

        void showLoadError();

        void onDataLoaded(BalanceResponse response);

        /** Amounts in fen; -1 leaves one unchanged. */
        void setAmounts(int bonus, int cash);

        void refreshUserInfo();
    }
}
