/*
 * Shows one full-width button per fixed amount and hands the tapped amount, in yuan, to a
 * listener; the cancel button or a touch outside closes the dialog. The buttons are built in
 * onCreate, which runs when the dialog is first shown. The listener is read at tap time, so it may
 * be set before or after showing, and a tap with no listener does nothing.
 */
package com.tallerel.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallerel.sdk.support.util.ResIds;

/**
 * Lets the user pick a withdraw amount in yuan from fixed choices.
 */
public class AmountDialog extends Dialog {

    private static final int[] AMOUNTS = {1, 5, 10, 20, 50};

    private OnAmountSelectedListener listener;

    public AmountDialog(Context context) {
        super(context, ResIds.StyleIds.dialog_theme);
        setCanceledOnTouchOutside(true);
    }

    public void setOnAmountSelectedListener(OnAmountSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.LayoutIds.amount_dialog);
        LinearLayout amountLayout = findViewById(ResIds.ResourceId.layout_amounts);
        // Buttons are added in the array's order, and each click handler captures its own amount,
        // so tapping the third button reports 10.
        for (final int amount : AMOUNTS) {
            Button button = new Button(getContext());
            button.setText(amount + "元");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays up until the exchange result closes it.
                    if (listener != null) {
                        listener.onAmountSelected(amount);
                    }
                }
            });
            amountLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        findViewById(ResIds.ResourceId.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnAmountSelectedListener {
        void onAmountSelected(int amount);
    }
}
