/*
 * Drives a balance screen's view through three server calls and keeps it in step with balance
 * broadcasts. requestBalance, exchange and loadDetail each show a loading state, hand the request
 * to AsyncHelper.execute, and route the result in onFinish to success or error callbacks on
 * BalanceView. A successful balance fetch or exchange sends the RED_PAPER_BALANCE_CHANGE
 * broadcast, one of the two actions setupActions lists. handleBroadcast turns that action into
 * showBalance and the user-info action into refreshUserInfo.
 */
package com.tallerel.sdk.balance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.request.BalanceResponse;
import com.tallerel.sdk.request.ExchangeResponse;
import com.tallerel.sdk.request.WxBindRequest;

import java.util.ArrayList;

public class BalancePresenter extends BaseWorkerPresenter<BalancePresenter.BalanceView> {

    public BalancePresenter(BalanceView view) {
        super(view);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // Actions are compared with TextUtils.equals, so a null action matches neither branch and
        // the intent is ignored.
        if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.USER_INFO_CHANGED")) {
            mView.refreshUserInfo();
        } else if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE") && mView != null && intent != null) {
            // Missing extras fall back to -1. The broadcast sent by exchange carries no bonusPool,
            // so for that one showBalance receives bonusPool = -1.
            int totalMoney = intent.getIntExtra("totalMoney", -1);
            int bonusPool = intent.getIntExtra("bonusPool", -1);
            mView.showBalance(totalMoney, bonusPool);
        }
    }

    @Override
    protected void setupActions(ArrayList<String> actions) {
        // Calling super first keeps whatever actions the base presenter adds; the two added here
        // are the ones handleBroadcast tests for.
        super.setupActions(actions);
        actions.add("com.tallerel.sdk.USER_INFO_CHANGED");
        actions.add("com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE");
    }

    public void requestBalance() {
        // The loading state is shown before the request starts, and every path through onFinish
        // ends in showBalanceInfo or showBalanceError.
        mView.showBalanceLoading();
        AsyncHelper.execute(new AsyncHelper.RequestTask<BalanceResponse>() {
            @Override
            protected BalanceResponse doRequest() {
                return new BalanceResponse().request();
            }
        }, new AsyncHelper.ResponseCallback<BalanceResponse>() {
            @Override
            protected void onFinish(BalanceResponse response) {
                // A null response and a response whose isSuccess is false both take the error
                // branch; only the latter has a message to toast.
                if (response != null && response.isSuccess()) {

                    Intent intent = new Intent();
                    intent.setAction("com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE");
                    intent.putExtra("totalMoney", response.getTotalMoney());
                    intent.putExtra("bonusPool", response.getBonusPool());
                    // Announcing the new figures by broadcast lets other listeners of this action
                    // update too, not only this view.
                    BroadcastUtil.sendBroadcast(intent);

                    mView.showBalanceInfo(response);
                } else {
                    if (response != null) ToastUtil.show("" + response.getMessage());
                    mView.showBalanceError();
                }
            }
        }
        );
    }

    public void exchange(final String exchangeCode) {
        mView.showExchangeLoading();
        AsyncHelper.execute(new AsyncHelper.RequestTask<ExchangeResponse>() {
            @Override
            protected ExchangeResponse doRequest() {
                return new ExchangeResponse().request(exchangeCode);
            }
        }, new AsyncHelper.ResponseCallback<ExchangeResponse>() {
            @Override
            protected void onFinish(ExchangeResponse response) {

                // When ClipboardUtil.isValid rejects the view, the result is dropped and no
                // exchange callback runs, so the loading state set above stays as it is.
                if (!ClipboardUtil.isValid(mView)) {
                    return;
                }
                if (response == null) {
                    mView.showExchangeError();
                    return;
                }

                if (response.isSuccess()) {
                    //刷新余额
                    Intent intent = new Intent();
                    intent.setAction("com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE");
                    intent.putExtra("totalMoney", response.getTotalMoney());
                    BroadcastUtil.sendBroadcast(intent);
                    mView.showExchangeSuccess(response.getData());
                } else if (response.getCode() == 300001) {
                    mView.showSpecialError(response.getMessage());
                } else {
                    ToastUtil.show("" + response.getMessage());
                    mView.showExchangeError();
                }

            }
        }
        );
    }

    public void loadDetail(final String bindCode) {
        mView.showDetailLoading();
        AsyncHelper.execute(new AsyncHelper.RequestTask<WxBindRequest>() {
            @Override
            protected WxBindRequest doRequest() {
                return new WxBindRequest().requestWxBind(bindCode);
            }
        }, new AsyncHelper.ResponseCallback<WxBindRequest>() {
            @Override
            protected void onFinish(WxBindRequest response) {
                if (response == null) {
                    mView.showDetailError();
                    return;
                }

                if (response.isSuccess()) {
                    // The three getters map by position onto showDetail's parameters: bind code,
                    // then bind title, then bind tip.
                    mView.showDetail(response.getBindCode(), response.getBindTitle(), response.getBindTip());
                } else {
                    ToastUtil.show(response.getMessage());
                    mView.showDetailError();
                }

            }
        }
        );
    }

    /**
     * Callbacks the presenter makes on its view; each request method pairs a loading call with a
     * success call and an error call.
     */
    public interface BalanceView {

        void showBalance(int totalMoney, int bonusPool);

        void showExchangeLoading();

        void showExchangeSuccess(String data);

        void showExchangeError();

        void showSpecialError(String message);

        void showDetailLoading();

        void showDetail(String wechatAccount, String wechatName, String configContent);

        void showDetailError();

        void showBalanceLoading();

        void showBalanceInfo(BalanceResponse response);

        void showBalanceError();

        void refreshUserInfo();
    }

}
