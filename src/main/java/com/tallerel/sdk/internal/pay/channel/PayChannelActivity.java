/*
 * Reads the pay info, pay type and target that PaymentLauncher.launch put in the intent. It
 * creates the order on a background task, hands it to the pay plugin and finishes. Every exit goes
 * through finishWithResult, so the caller always receives RESULT_OK and must read pay_result to
 * tell the outcomes apart.
 */
package com.tallerel.sdk.internal.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.PayOrderRequest;

/**
 * Transparent page that creates the order, hands it to the pay channel and returns the outcome
 * to the page that PaymentLauncher was called from.
 */
public class PayChannelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PayInfo payInfo = getIntent().getParcelableExtra("payinfo");
        // A missing pay type falls back to Alipay, and a missing target falls back to 1.
        final int payType = getIntent().getIntExtra("paytype", PaymentLauncher.ALIPAY);
        final int target = getIntent().getIntExtra("target", 1);
        // Without pay info no request is sent, and the page finishes at once as failed.
        if (payInfo == null) {
            finishWithResult(2, "No pay info", "", PaymentLauncher.toChannelCode(payType));
            return;
        }
        AsyncHelper.execute(new AsyncHelper.RequestTask<PayOrderRequest>() {
            @Override
            protected PayOrderRequest doRequest() {
                return PaymentLauncher.createOrder(payType, target, payInfo);
            }
        }, new AsyncHelper.ResponseCallback<PayOrderRequest>() {
            @Override
            protected void onFinish(PayOrderRequest order) {
                if (isFinishing()) return; // cancelled meanwhile: the order is not paid
                int channel = PaymentLauncher.toChannelCode(payType);
                if (order == null || !order.isSuccess()) {
                    finishWithResult(2, order != null ? order.getMessage() : "Order failed", "", channel);
                    return;
                }
                // A positive pay type from the server replaces the channel code taken from the
                // requested row.
                if (order.getPayType() > 0) {
                    channel = order.getPayType();
                }
                // The plugin's boolean alone picks result 1 or 2. The order id is returned in both
                // cases.
                boolean paid = IpaynowPlugin.pay(order.getOrderId(), order.getPayData());
                finishWithResult(paid ? 1 : 2, paid ? "Paid" : "The order was not paid",
                        order.getOrderId(), channel);
            }
        });
    }

    /**
     * Puts the outcome in the pay_* extras under RESULT_OK and closes the page, so each path ends
     * the activity exactly once.
     */
    private void finishWithResult(int payResult, String msg, String orderId, int channel) {
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("pay_msg", msg);
        data.putExtra("pay_outorderid", orderId);
        data.putExtra("pay_type", channel);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Super is not called. Finishing here makes isFinishing true, so an order response that
     * arrives later is dropped in onFinish.
     */
    @Override
    public void onBackPressed() {
        // Back while the order is on its way cancels the payment.
        finishWithResult(3, "Cancelled", "", PaymentLauncher.toChannelCode(
                getIntent().getIntExtra("paytype", PaymentLauncher.ALIPAY)));
    }
}
