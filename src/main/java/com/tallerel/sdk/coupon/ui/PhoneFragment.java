/*
 * The phone login page. setUsers takes the first saved account with a non-empty phone, in list
 * order, into savedPhone, and fillPhone copies it into an empty phone field. Both onViewCreated
 * and setUsers call fillPhone, so whichever runs last fills the field. The code button sends a
 * type 1 code to the typed phone with no account. submit validates the phone, the code and an
 * optional password, then calls the host presenter's login with a bundle of phone and code, plus
 * the password for type 6.
 */
package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.support.util.ResIds;

import java.util.List;

/**
 * Page 20: phone and SMS code (login type 5); with a password as well it is a phone login with
 * password (type 6). The phone starts as the one of the newest saved account that has one.
 */
public class PhoneFragment extends CodeFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private Button loginButton;
    private ImageView backIcon;
    private String savedPhone;

    public static PhoneFragment newInstance() {
        return new PhoneFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.phone_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = view.findViewById(ResIds.ResourceId.phone_input);
        codeInput = view.findViewById(ResIds.ResourceId.code_input);
        passwordInput = view.findViewById(ResIds.ResourceId.password_input);
        getCodeButton = view.findViewById(ResIds.ResourceId.get_code_button);
        loginButton = view.findViewById(ResIds.ResourceId.login_button);
        backIcon = view.findViewById(ResIds.ResourceId.back_icon);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        fillPhone();
    }

    public void setUsers(List<UserInfo> users) {
        // Reset first, so a list with no phone clears the earlier choice.
        savedPhone = null;
        if (users != null) {
            for (UserInfo user : users) {
                if (!TextUtils.isEmpty(user.getPhone())) {
                    savedPhone = user.getPhone();
                    break;
                }
            }
        }
        fillPhone();
    }

    private void fillPhone() {
        // Never overwrites text already in the field, so a typed number or an earlier fill stays.
        if (phoneInput != null && TextUtils.isEmpty(phoneInput.getText()) && savedPhone != null) {
            phoneInput.setText(savedPhone);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            host().showAccountLogin();
        } else if (v == getCodeButton) {
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            // The phone goes in the third argument with an empty account, the reverse of
            // ForgotPasswordFragment.
            sendCode("", phone, 1);
        } else if (v == loginButton) {
            submit();
        }
    }

    private void submit() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
            return;
        }
        // The password is optional, but when given it must be 4 to 16 characters: empty passes,
        // "abc" is rejected.
        if (!TextUtils.isEmpty(password) && (password.length() < 4 || password.length() > 16)) {
            showToast("请输入4-16位密码");
            return;
        }
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("code", code);
        // Example: a phone and a code with an empty password send type 5; adding "secret1" sends
        // type 6 with the password key.
        if (TextUtils.isEmpty(password)) {
            host().getPresenter().login(5, args);
        } else {
            args.putString("password", password);
            host().getPresenter().login(6, args);
        }
        // Only reached after a login request is sent.
        hideSoftInput(getActivity());
    }

    @Override
    public void setPhone(String phone) {
        // The code went to the phone typed in; nothing to keep.
    }
}
