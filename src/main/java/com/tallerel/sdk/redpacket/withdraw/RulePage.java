/*
 * A FloatFragment that inflates its layout into itself and sets a fixed title. It wires the back
 * and close icons to its own onClick. The window's context must be usable at construction, and
 * back expects the page to sit on the window's page stack.
 */
package com.tallerel.sdk.redpacket.withdraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.sdk.common.base.FloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.support.util.ResIds;

/**
 * Float-window page with the withdraw rules. Back pops it, close shuts the window.
 */
public class RulePage extends FloatFragment implements View.OnClickListener {
    private final ImageView backButton;
    private final ImageView closeButton;

    /**
     * Inflation happens here, not in a lifecycle callback, so the views exist as soon as the
     * object does.
     */
    public RulePage(FloatWindow floatWindow, Bundle arguments) {
        super(floatWindow, arguments);
        LayoutInflater.from(floatWindow.getContext()).inflate(ResIds.LayoutIds.rule_page, this);
        TextView titleText = findViewById(ResIds.ResourceId.title_text);
        titleText.setText("提现规则");
        backButton = findViewById(ResIds.ResourceId.back_icon);
        closeButton = findViewById(ResIds.ResourceId.close_icon);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close goes to the window, and back goes only to the page stack.
        if (v == closeButton) {
            getFloatWindow().close();
        } else if (v == backButton) {
            getFloatFragmentManager().pop();
        }
    }
}
