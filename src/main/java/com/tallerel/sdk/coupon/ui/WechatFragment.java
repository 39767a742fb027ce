/*
 * Shows one button that starts WeChat sign-in. When WeChat hands back a code, the code is put
 * under "wxcode" in a Bundle and passed to the hosting LoginActivity's presenter as a login of
 * type 7. The fragment keeps no state beyond the button reference.
 */
package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tencent.mm.opensdk.WechatSignIn;

/**
 * Page 18: WeChat login. WeChat hands back a code, which logs in as type 7.
 */
public class WechatFragment extends BaseFragment implements View.OnClickListener {

    private Button wechatButton;

    public static WechatFragment newInstance() {
        return new WechatFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.wechat_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wechatButton = view.findViewById(ResIds.ResourceId.wechat_button);
        wechatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == wechatButton) {
            // The callback is an anonymous inner class, so it holds this fragment and reads the
            // activity only when the code arrives.
            WechatSignIn.signIn(getActivity(), new WechatSignIn.Callback() {
                @Override
                public void onCode(String code) {
                    // The code can arrive after the activity has gone, so a missing or finishing
                    // activity drops it. The host must be a LoginActivity, or this cast throws.
                    LoginActivity host = (LoginActivity) getActivity();
                    if (host == null || host.isFinishing()) return;
                    Bundle args = new Bundle();
                    args.putString("wxcode", code);
                    host.getPresenter().login(7, args);
                }
            });
        }
    }
}
