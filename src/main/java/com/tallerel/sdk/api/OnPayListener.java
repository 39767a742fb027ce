/*
 * Payment outcome callback: success with an order id, failure with a message, or cancellation by
 * the user.
 */
package com.tallerel.sdk.api;

/**
 * 支付结果回调，由ListenerDispatcher在主线程调用
 */
public interface OnPayListener {

    void onPaySuccess(String orderId);

    void onPayFailed(String msg);

    void onPayCancel();
}
