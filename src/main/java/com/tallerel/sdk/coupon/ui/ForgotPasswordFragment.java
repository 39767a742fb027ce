/*
 * A password-reset page that works in two steps. Requesting a code records the trimmed account and
 * sends a type 3 code with no phone. The phone arrives through setPhone, a CodeView callback, and
 * is kept in sentPhone. submit then checks that a phone came back and that the account is the one
 * the code was requested for, validates the code and the new password, and passes account, phone,
 * code and password to the host presenter's resetPassword.
 */
package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tallerel.sdk.support.util.ResIds;

/**
 * Page 21: a new password for an account, proven by the SMS code sent to the account's phone
 * (code type 3). The phone comes back through setPhone; the reset then logs the account in.
 */
public class ForgotPasswordFragment extends CodeFragment implements View.OnClickListener {

    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    private Button confirmButton;
    private ImageView backIcon;
    private String sentAccount;
    private String sentPhone;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.forgot_password_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = view.findViewById(ResIds.ResourceId.account_input);
        codeInput = view.findViewById(ResIds.ResourceId.code_input);
        passwordInput = view.findViewById(ResIds.ResourceId.password_input);
        getCodeButton = view.findViewById(ResIds.ResourceId.get_code_button);
        confirmButton = view.findViewById(ResIds.ResourceId.confirm_button);
        backIcon = view.findViewById(ResIds.ResourceId.back_icon);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            host().showAccountLogin();
        } else if (v == getCodeButton) {
            // Recorded before the empty check, so an empty attempt also replaces the remembered
            // account.
            sentAccount = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(sentAccount)) {
                showToast("请输入账号");
                return;
            }
            sendCode(sentAccount, "", 3);
        } else if (v == confirmButton) {
            submit();
        }
    }

    private void submit() {
        String account = accountInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入账号");
            return;
        }
        // Blocks a reset for an account other than the one the code was requested for: after a
        // request for "alice", changing the field to "bob" and submitting asks for a new code.
        if (TextUtils.isEmpty(sentPhone) || !TextUtils.equals(sentAccount, account)) {
            showToast("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
            return;
        }
        // Length 4 to 16 inclusive: "abc" (3 characters) is rejected, 16 characters pass.
        if (TextUtils.isEmpty(password) || password.length() < 4 || password.length() > 16) {
            showToast("请输入4-16位新密码");
            return;
        }
        host().getPresenter().resetPassword(account, sentPhone, code, password);
        // Only reached once a reset request is sent.
        hideSoftInput(getActivity());
    }

    @Override
    public void setPhone(String phone) {
        // Kept until the next callback replaces it; requesting a new code does not clear it.
        sentPhone = phone;
    }
}
