/*
 * A floating-window page that lists red paper detail records. The list, adapter and presenter
 * wiring come from BaseListFloatFragment through createAdapter and createPresenter. The
 * constructor sets up a title bar in which close shuts the whole float window and back removes
 * only this page.
 */
package com.tallerel.sdk.redpacket.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.balance.RedPaperDetailPresenter;
import com.tallerel.sdk.common.base.BaseListFloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.entity.RedPaperDetailInfo;
import com.tallerel.sdk.redpaper.RedPaperDetailAdapter;

public class RedPaperDetailPage extends BaseListFloatFragment<RedPaperDetailPresenter, RedPaperDetailInfo> implements RedPaperDetailPresenter.RedPaperDetailView, View.OnClickListener {
    private TextView titleText;
    private ImageView backButton;
    private ImageView closeButton;

    public RedPaperDetailPage(FloatWindow floatWindow, Bundle arguments) {
        super(floatWindow, arguments);
        // The title bar lookups run after the super constructor and rely on the layout from
        // getLayoutResId already being in place.
        initTitleBar();
    }

    private void initTitleBar() {
        titleText=findViewById(ResIds.ResourceId.titleText);
        titleText.setText("红包明细");

        backButton=findViewById(ResIds.ResourceId.backButton);
        closeButton=findViewById(ResIds.ResourceId.closeButton);

        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.redPaperDetail;
    }

    @Override
    public void onClick(View view) {
        if (view==closeButton) {
            // Close ends the entire float window. Back pops only this page from the float fragment
            // manager, which reveals the page beneath it.
            getFloatWindow().close();
        }else if (view==backButton){
            getFloatFragmentManager().pop();
        }
    }

    @Override
    protected RedPaperDetailAdapter createAdapter() {
        return new RedPaperDetailAdapter();
    }

    @Override
    public RedPaperDetailPresenter createPresenter() {
        return new RedPaperDetailPresenter(this);
    }

    @Override
    protected boolean isTransparent(){
        // Returning false tells the base class that this page is not transparent.
        return false;
    }
}
