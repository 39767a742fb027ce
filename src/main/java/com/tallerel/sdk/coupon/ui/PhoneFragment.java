package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.balance.CodePresenter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.LoginActivity;

import java.util.List;

/**
 * Page 20: phone and SMS code (login type 5); with a password as well it is a phone login with
 * password (type 6). The phone starts as the one of the newest saved account that has one.
 */
public class PhoneFragment extends BaseFragment implements View.OnClickListener, CodePresenter.CodeView {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView getCodeButton;
    private Button loginButton;
    private ImageView backIcon;
    private CodePresenter codePresenter;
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
        if (phoneInput != null && TextUtils.isEmpty(phoneInput.getText()) && savedPhone != null) {
            phoneInput.setText(savedPhone);
        }
    }

    private LoginActivity host() {
        return (LoginActivity) getActivity();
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
            if (codePresenter == null) codePresenter = new CodePresenter(this);
            codePresenter.sendCode("", "", phone, 1);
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
        if (!TextUtils.isEmpty(password) && (password.length() < 4 || password.length() > 16)) {
            showToast("请输入4-16位密码");
            return;
        }
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("code", code);
        if (TextUtils.isEmpty(password)) {
            host().getPresenter().login(5, args);
        } else {
            args.putString("password", password);
            host().getPresenter().login(6, args);
        }
        hideSoftInput(getActivity());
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
    public void setPhone(String phone) {
        // The code went to the phone typed in; nothing to keep.
    }

    @Override
    public void showCountdown(int second) {
        getCodeButton.setEnabled(false);
        getCodeButton.setText(second + "s");
    }

    @Override
    public void resetGetCodeButton() {
        getCodeButton.setEnabled(true);
        getCodeButton.setText("重新获取");
    }
}
