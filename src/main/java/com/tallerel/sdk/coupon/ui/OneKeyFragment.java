/*
 * A status page for one-key login. The host reports a request starting with onOneKeyRequested and
 * its return with onOneKeyReturned; both only flip the requesting flag and redraw. showState shows
 * the spinner and the waiting tip while requesting, and otherwise the retry button and the failure
 * tip; the account link stays visible in both states. Retry asks the host to start one-key login
 * again.
 */
package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.LoginActivity;

/**
 * Page 9: one-key login, where the server allots a new account. It shows progress while the
 * request runs; when the request comes back without a login it offers a retry or the account
 * page. Either state may be set before the view exists and is shown once it does.
 */
public class OneKeyFragment extends BaseFragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView tipText;
    private Button retryButton;
    private TextView accountLink;
    /**
     * False until a request starts, so a page created with no request shows the retry state.
     */
    private boolean requesting;

    public static OneKeyFragment newInstance() {
        return new OneKeyFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.one_key_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(ResIds.ResourceId.progress_bar);
        tipText = view.findViewById(ResIds.ResourceId.tip_text);
        retryButton = view.findViewById(ResIds.ResourceId.retry_button);
        accountLink = view.findViewById(ResIds.ResourceId.account_link);
        retryButton.setOnClickListener(this);
        accountLink.setOnClickListener(this);
        // Draws whatever state was set before the views existed.
        showState();
    }

    public void onOneKeyRequested() {
        requesting = true;
        showState();
    }

    public void onOneKeyReturned() {
        requesting = false;
        showState();
    }

    private void showState() {
        // All views are bound together, so one null check covers calls made before onViewCreated.
        if (progressBar == null) return;
        progressBar.setVisibility(requesting ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(requesting ? View.GONE : View.VISIBLE);
        tipText.setText(requesting ? "正在为您分配账号，请稍候..." : "账号分配失败，请重试");
    }

    @Override
    public void onClick(View v) {
        LoginActivity host = (LoginActivity) getActivity();
        if (v == retryButton) {
            host.showOneKeyLogin();
        } else if (v == accountLink) {
            host.showAccountLogin();
        }
    }
}
