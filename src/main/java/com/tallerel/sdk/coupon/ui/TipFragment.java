/*
 * Shows one tip text in a layout that becomes visible on demand. showTip can be called before the
 * view exists, because the text is kept and applied once onViewCreated has found the views.
 */
package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.sdk.support.util.ResIds;

public class TipFragment extends BaseFragment {

    private View tipLayout;
    private TextView tipText;
    private String tip;

    public static TipFragment newInstance() {
        return new TipFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.tip_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipLayout = view.findViewById(ResIds.ResourceId.tip_layout);
        tipText = view.findViewById(ResIds.ResourceId.tip_text);
        // Applies a tip that was given before the view was created.
        if (tip != null) showTip(tip);
    }

    /**
     * Before the view exists the tip is kept and shown in onViewCreated. The tip stays visible
     * once shown.
     */
    public void showTip(String tip) {
        this.tip = tip;
        if (tipLayout == null) return;
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText(tip);
    }
}
