/*
 * The base for pages that request an SMS code. Subclasses assign getCodeButton in onViewCreated
 * and call sendCode. The CodePresenter made on the first request calls back through CodeView to
 * show toasts and drive the button: showCountdown disables it and shows the seconds left, and
 * resetGetCodeButton enables it again.
 */
package com.tallerel.sdk.coupon.ui;

import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.balance.CodePresenter;
import com.tallerel.sdk.ui.activity.LoginActivity;

/**
 * A login page that asks for an SMS code with getCodeButton and counts down on it. One presenter
 * serves every request, so only one countdown runs.
 */
abstract class CodeFragment extends BaseFragment implements CodePresenter.CodeView {

    protected TextView getCodeButton;
    private CodePresenter codePresenter;

    protected LoginActivity host() {
        return (LoginActivity) getActivity();
    }

    protected void sendCode(String account, String phone, int type) {
        if (codePresenter == null) codePresenter = new CodePresenter(this);
        codePresenter.sendCode(account, "", phone, type);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCodeSent() {
        ToastUtil.show("验证码发送成功，请注意查收");
    }

    @Override
    public void showCountdown(int second) {
        // Needs getCodeButton bound by the subclass's onViewCreated before the presenter calls
        // back.
        getCodeButton.setEnabled(false);
        getCodeButton.setText(second + "s");
    }

    @Override
    public void resetGetCodeButton() {
        getCodeButton.setEnabled(true);
        getCodeButton.setText("重新获取");
    }
}
