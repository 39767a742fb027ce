// Stand-in for the iPayNow pay plug-in that takes an order to the WeChat, Alipay or coin channel
// (not served by any registry here). It answers unpaid; only a test's own setPaid call makes the
// next payment paid.
package com.ipaynow.plugin.api;

public final class IpaynowPlugin {

    private static boolean nextPaid;

    private IpaynowPlugin() {
    }

    /** For tests: the next payment is answered paid (true) or unpaid (false). */
    public static synchronized void setPaid(boolean paid) {
        nextPaid = paid;
    }

    /**
     * Pays the order with the channel data the server gave. Returns whether it was paid.
     */
    public static synchronized boolean pay(String orderId, String payData) {
        boolean paid = nextPaid && orderId != null && !orderId.isEmpty();
        nextPaid = false;
        return paid;
    }
}
