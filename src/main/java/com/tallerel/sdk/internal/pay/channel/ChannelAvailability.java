/*
 * Static checks that read SdkConfigHolder on every call, so their answers follow config updates.
 * Coin-only mode turns WeChat and Alipay off through isListed. It also turns coin on, whatever the
 * coin pay state.
 */
package com.tallerel.sdk.internal.pay.channel;

import com.tallerel.sdk.common.core.SdkConfigHolder;

import java.util.ArrayList;

/**
 * Which pay channels the config offers. WeChat and Alipay are offered when the config's
 * paytype_sort names them (or sends no list) and the game is not in coin-only mode; coin when
 * coin pay is switched on or is the only way to pay.
 */
public final class ChannelAvailability {

    private ChannelAvailability() {
    }

    public static boolean isWechatAvailable() {
        return isListed("wechat");
    }

    public static boolean isAlipayAvailable() {
        return isListed("alipay");
    }

    public static boolean isCoinAvailable() {
        SdkConfigHolder config = SdkConfigHolder.getInstance();
        return config.getCoinPayState() == 1 || config.getOnlyCoinPay() == 1;
    }

    private static boolean isListed(String payType) {
        SdkConfigHolder config = SdkConfigHolder.getInstance();
        // Coin-only mode is checked first, so the list is not looked at in that case.
        if (config.getOnlyCoinPay() == 1) {
            return false;
        }
        ArrayList<String> sort = config.getPaytypeSort();
        // A null or empty list offers every channel. For example, a list holding only "alipay"
        // hides WeChat.
        return sort == null || sort.isEmpty() || sort.contains(payType);
    }
}
