/*
 * Registration form inside LoginActivity, with account, SMS code and password fields. Requesting a
 * code sends the account through a single CodePresenter, which calls back setPhone, showCountdown,
 * resetGetCodeButton and onCodeSent. The account used is kept in sentAccount and the phone the
 * presenter reports is kept in sentPhone. Submitting checks the fields in order and needs a code
 * requested for the same account. It then hands account, phone, code and password to the
 * activity's presenter. The close icon and the login link both switch the activity with
 * showFragment(17).
 */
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
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.dialog.ServiceDialog;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, CodePresenter.CodeView {

    private TextView loginLinkText;
    private TextView getCodeButton;
    private Button confirmButton;
    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    private ImageView closeImage;
    private ImageView helpImage;
    private ImageView passwordToggle;
    private CodePresenter codePresenter;
    /**
     * Set in onActivityCreated, and used by the click handlers and submitForm. The host must be a
     * LoginActivity.
     */
    private LoginActivity loginActivity;
    /**
     * Empty until the presenter calls setPhone after a code request. clearInputs empties it again.
     */
    private String sentPhone;
    /**
     * The account that the last code was requested for. submitForm compares the typed account
     * against it.
     */
    private String sentAccount;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.register_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == closeImage || v == loginLinkText) {
            loginActivity.showFragment(17);
        } else if (v == helpImage) {
            ServiceDialog serviceDialog = new ServiceDialog(loginActivity);
            serviceDialog.show();
        } else if (v == getCodeButton) {
            // The account is stored before the empty check. So an empty request leaves sentAccount
            // empty, and submitForm then asks the user to get a code first.
            sentAccount = accountInput.getText().toString();
            if (TextUtils.isEmpty(sentAccount)) {
                showToast("请输入账号");
                return;
            }
            // One presenter for every code request, so only one countdown runs.
            if (codePresenter == null) codePresenter = new CodePresenter(this);
            codePresenter.sendCode(sentAccount, "", "", 2);
        } else if (v == passwordToggle) {
            // The check matches only the bare visible-password type that the else branch sets. The
            // hidden state includes TYPE_CLASS_TEXT, so the first tap after onViewCreated takes
            // the else branch and shows the password.
            if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggle.setImageResource(ResIds.DimenIds.password_hidden);
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordToggle.setImageResource(ResIds.DimenIds.password_visible);
            }
            // Putting the cursor back at the end keeps it after the text once the input type has
            // changed.
            if (!TextUtils.isEmpty(passwordInput.getText())) {
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }

        } else if (v == confirmButton) {
            submitForm();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginLinkText = view.findViewById(ResIds.ResourceId.login_link_text);
        getCodeButton = view.findViewById(ResIds.ResourceId.get_code_button);
        confirmButton = view.findViewById(ResIds.ResourceId.confirm_button);
        accountInput = view.findViewById(ResIds.ResourceId.account_input);
        codeInput = view.findViewById(ResIds.ResourceId.code_input);
        passwordInput = view.findViewById(ResIds.ResourceId.password_input);
        closeImage = view.findViewById(ResIds.ResourceId.back_icon);
        helpImage = view.findViewById(ResIds.ResourceId.help_icon);
        passwordToggle = view.findViewById(ResIds.ResourceId.password_toggle);

        // The field starts hidden, matching the hidden icon, so both the state and the icon agree
        // before the first toggle.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordToggle.setImageResource(ResIds.DimenIds.password_hidden);
        closeImage.setOnClickListener(this);
        loginLinkText.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The help icon is hidden when getCloseAutoLogin returns 1.
        if (SdkConfigHolder.getInstance().getCloseAutoLogin() == 1) {
            helpImage.setVisibility(View.GONE);
        }
    }


    /**
     * The checks run in a fixed order and stop at the first failure: account, code requested, code
     * entered, same account, then password length. Example: a code requested for "a" and then
     * account "b" submitted gives the mismatch toast.
     */
    private void submitForm() {
        String account = accountInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(account)) {
            showToast("请输入账号");
            return;
        }

        // Both values must be set. sentPhone arrives only through setPhone, so a request the
        // presenter never answered still blocks submission.
        if (TextUtils.isEmpty(sentPhone) || TextUtils.isEmpty(sentAccount)) {
            showToast("请先获取验证码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
            return;
        }

        if (!TextUtils.equals(sentAccount, account)) {
            showToast("账号和获取验证码的账号不一致，请重新获取验证码或输入和验证码对应的用户账号");
            return;
        }

        // Lengths 4 to 16 inclusive pass. For example, "abc" (3) is rejected and a 16-character
        // password is accepted.
        if (TextUtils.isEmpty(password) || password.length() < 4 || password.length() > 16) {
            showToast("请输入4-16位新密码");
            return;
        }

        loginActivity.getPresenter().register(sentAccount, sentPhone, code, password);
        // The keyboard is hidden only after the form is handed to the activity's presenter.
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

    /**
     * Does nothing before the views exist. Otherwise it empties all fields and both stored values,
     * so a new code must be requested before the next submit.
     */
    public void clearInputs() {
        if (accountInput != null) {
            accountInput.setText("");
            codeInput.setText("");
            passwordInput.setText("");
            sentPhone = "";
            sentAccount = "";
        }
    }

    @Override
    public void setPhone(String phone) {
        this.sentPhone = phone;
    }

    /**
     * Keeps the button disabled and shows the remaining seconds, such as "30s". resetGetCodeButton
     * enables it again.
     */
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
