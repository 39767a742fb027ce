/*
 * Holds the entry point and two helpers used by PayChannelActivity. toChannelCode maps pay-screen
 * rows to server channel codes, and createOrder sends the order request for the current user and
 * app. Callers must handle request code 16 in the onActivityResult of the activity they pass in.
 */
package com.tallerel.sdk.internal.pay.channel;

import android.app.Activity;
import android.content.Intent;

import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.request.PayOrderRequest;

/**
 * Starts a payment: the order is created on the server (cmd 201) and handed to the pay channel
 * by PayChannelActivity, which returns the outcome to the caller's onActivityResult with request
 * code 16 ("pay_result" 1 paid, 2 failed, 3 cancelled, "pay_msg", "pay_outorderid", "pay_type").
 */
public final class PaymentLauncher {

    /** Row codes of the pay screen. */
    static final int ALIPAY = 32, WECHAT = 33, COIN = 34;

    private PaymentLauncher() {
    }

    /**
     * @param payType 32 Alipay, 33 WeChat, 34 coin
     * @return true once the payment has started; its result arrives with request code 16
     */
    public static boolean launch(Activity activity, int payType, int target, PayInfo payInfo) {
        // With no activity or no pay info nothing starts, and the method returns false.
        if (activity == null || payInfo == null) {
            return false;
        }
        Intent intent = new Intent(activity, PayChannelActivity.class);
        intent.putExtra("paytype", payType);
        intent.putExtra("target", target);
        // PayInfo travels as a Parcelable extra, which PayChannelActivity reads back under the
        // same key.
        intent.putExtra("payinfo", payInfo);
        activity.startActivityForResult(intent, 16);
        return true;
    }

    /**
     * The channel code sent to the server and returned as "pay_type": 2 Alipay, 3 WeChat,
     * 99999 coin.
     */
    static int toChannelCode(int payType) {
        // Any code other than 33 or 34, including unknown ones, maps to Alipay's 2. For example,
        // 32 gives 2 and 34 gives 99999.
        switch (payType) {
            case WECHAT:
                return 3;
            case COIN:
                return 99999;
            default:
                return 2;
        }
    }

    /**
     * Creates the order of the payment. Blocking; run it off the main thread.
     */
    static PayOrderRequest createOrder(int payType, int target, PayInfo payInfo) {
        // The username and user id are read from UserManager at call time, so a user must be
        // logged in. All other fields come from PayInfo, in the argument order of the request.
        return new PayOrderRequest().createOrder(UserManager.getUsername(), SdkManager.getAppId(),
                toChannelCode(payType), target, payInfo.getMoney(), payInfo.getOrderId(),
                payInfo.getServerId(), payInfo.getRoleId(), payInfo.getRoleName(), payInfo.getCoupon(),
                payInfo.getExt(), UserManager.getUserId(), payInfo.getServerName(), payInfo.getRoleLevel());
    }
}
