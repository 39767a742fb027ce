/*
 * Tapping outside does not close it. Building it with state 1 notifies ListenerDispatcher at once,
 * inside the constructor, even if the dialog is never shown. Any dismissal finishes the activity
 * it was built with.
 */
package com.tallerel.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.support.util.ResIds;

/**
 * Tells the user that the order was paid. The game hears of the payment when the dialog is made;
 * closing it closes the pay screen too.
 */
public class PayResultDialog extends BaseDialog {

    private final String orderId;

    /**
     * @param state 1 paid
     */
    public PayResultDialog(final Activity activity, String orderId, int state) {
        super(activity);
        this.orderId = orderId;
        // Outside taps are ignored, so the dialog can only be closed by a dismissal, and every
        // dismissal ends the activity.
        setCanceledOnTouchOutside(false);
        setTitle("Payment");
        setConfirmClickListener("OK", null);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The finish call runs on every dismissal, whether it comes from the button, back
                // or code.
                activity.finish();
            }
        });
        // Any other state sends no notice.
        if (state == 1) {
            ListenerDispatcher.notifyPaySuccess(orderId);
        }
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(mContext, ResIds.LayoutIds.dialogPayResult, null);
        TextView resultText = view.findViewById(ResIds.ResourceId.payResultText);
        // The text always reports success, whatever state was passed in.
        resultText.setText("Payment succeeded\nOrder: " + orderId);
        return view;
    }
}
