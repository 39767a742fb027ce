/*
 * Lets the user of the account passed in the curr_userinfo extra set a new password and optionally
 * bind a phone number with an SMS code. Button clicks are validated here and handed to
 * PasswordPresenter, which reports back through the PasswordView callbacks for code sending, the
 * resend countdown and the password change. A successful change stores the returned user as
 * current with a blank password, runs the clipboard login hook, broadcasts an enter-game event and
 * closes. The password field's clear and show/hide buttons appear only while the field is being
 * edited.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.balance.PasswordPresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.ResIds;

public class ModifyAllotPwdActivity  extends BaseDialogActivity<PasswordPresenter>
        implements PasswordPresenter.PasswordView, View.OnClickListener  {

    private EditText passwordInput;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView backButton;
    private TextView cancelText;
    private ImageView clearButton;
    private ImageButton togglePasswordButton;

    private TextView accountText;
    private TextView sendCodeButton;
    private TextView submitButton;
    private TextView licenseText;

    /**
     * Required: onCreate finishes without setting up views when the extra is missing, and its
     * username, stored password and token feed the password change.
     */
    private UserInfo currentUser;

    @Override
    public void onSendCodeSuccess() {
        ToastUtil.show("验证码发送成功，请注意查收");
    }

    @Override
    public void onSendCodeFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onModifyPasswordFailed(String description) {
        ToastUtil.show(description);
    }


    @Override
    public void onClick(View v) {
        if(v == backButton || v == cancelText) {
            finish();
        } else if(v == sendCodeButton) {
            String phoneNumber = phoneInput.getText().toString();
            if(TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.show("请输入手机号");
                return;
            } else {
                // A phone number is required to request a code; the request uses the current
                // UserManager id and token, not currentUser's, with code type 4.
                String userid = UserManager.getUserId();
                String token = UserManager.getToken();
                mPresenter.sendCode(userid, token, phoneNumber, 4);
                hideSoftInput(this);
            }
        } else if(v == submitButton) {
            String newPassword = passwordInput.getText().toString();
            String phone = phoneInput.getText().toString();
            String phoneCode = codeInput.getText().toString();
            // The password must be 4 to 16 characters inclusive, so 3 characters fail and 16 pass.
            // A code is needed only when a phone was typed; with an empty phone the change is sent
            // without binding.
            if(TextUtils.isEmpty(newPassword) || newPassword.length() < 4 || newPassword.length() > 16) {
                showToast("");
                return;
            } else if(!TextUtils.isEmpty(phone) && TextUtils.isEmpty(phoneCode)) {
                showToast("");
                return;
            }
            // The old password comes from currentUser, not from any input.
            mPresenter.modifyPassword(currentUser.getUsername(), currentUser.getPassword(), newPassword, currentUser.getToken(), phone, phoneCode);
            hideSoftInput(this);
        } else if(v == licenseText) {
            // Every "/?" in the base URL is removed before the license path is appended.
            AccountHelper.openUrl(ApiEndpoints.getBaseUrl().replace("/?", "") + "/html/license.html");
        } else if(v == clearButton) {
            passwordInput.setText("");
        } else if(v == togglePasswordButton) {
            // The check compares the whole input type with the bare visible-password variation,
            // which is exactly what the else branch sets, so each click alternates between masked
            // and visible. The first click makes the text visible because onCreate starts the
            // field masked.
            if(passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                togglePasswordButton.setImageResource(ResIds.DimenIds.passwordHidden);
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                togglePasswordButton.setImageResource(ResIds.DimenIds.passwordVisible);
            }
            // The cursor is moved to the end of the text after the type change.
            if(!TextUtils.isEmpty(passwordInput.getText())) {
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        }
    }

    @Override
    public void onCountdownTick(int currentSeconds) {
        // The send button stays disabled and shows the remaining seconds until onCountdownFinished
        // enables it again.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(currentSeconds + "");
    }

    @Override
    public void onCountdownFinished() {
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("");
    }

    @Override
    public void onModifyPasswordSuccess(UserInfo userInfo, boolean phoneBound) {
        // The returned user gets an empty password before it becomes the current user.
        if(userInfo != null) {
            userInfo.setPassword("");
            UserManager.setCurrentUser(userInfo);
        }
        // The toast depends on the phone field: empty, bound, or typed but not bound.
        if(TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtil.show("");
        } else if(phoneBound) {
            ToastUtil.show("");
        } else {
            ToastUtil.show("修改密码成功，未绑定手机号");
        }
        if(UserManager.getCurrentUser() != null) {
            ClipboardUtil.onUserLogin();
        }
        // The enter-game broadcast goes out after the current user is updated and before the
        // activity closes.
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.ENTER_GAME"));
        finish();
    }

    /**
     * Keeps the clear button visible only while the password field has text.
     */
    private final TextWatcher clearVisibilityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here if the base class already finished the activity during super.onCreate.
        if (isFinishing()) return;
        currentUser = getIntent().getParcelableExtra("curr_userinfo");
        if(currentUser == null) {
            finish();
            return;
        }
        backButton = findViewById(ResIds.ResourceId.backButton);
        cancelText = findViewById(ResIds.ResourceId.cancelButton);
        accountText = findViewById(ResIds.ResourceId.accountText);
        sendCodeButton = findViewById(ResIds.ResourceId.sendCodeButton);
        submitButton = findViewById(ResIds.ResourceId.submitButton);
        licenseText = findViewById(ResIds.ResourceId.licenseText);
        passwordInput = findViewById(ResIds.ResourceId.passwordInput);
        phoneInput = findViewById(ResIds.ResourceId.phoneInput);
        codeInput = findViewById(ResIds.ResourceId.codeInput);
        clearButton = findViewById(ResIds.ResourceId.clearButton);
        togglePasswordButton = findViewById(ResIds.ResourceId.togglePasswordButton);

        // The field starts masked, with no cursor and with clear and toggle hidden. They show on
        // touch-down or on the IME done action, and hide again when the field loses focus.
        clearButton.setVisibility(View.GONE);
        togglePasswordButton.setVisibility(View.GONE);
        passwordInput.setCursorVisible(false);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        togglePasswordButton.setImageResource(ResIds.DimenIds.passwordHidden);

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    clearButton.setVisibility(View.GONE);
                    togglePasswordButton.setVisibility(View.GONE);
                }
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    passwordInput.setCursorVisible(true);
                    clearButton.setVisibility(TextUtils.isEmpty(passwordInput.getText()) ? View.GONE : View.VISIBLE);
                    togglePasswordButton.setVisibility(View.VISIBLE);
                }
                // Returning false lets the default editor action still run.
                return false;
            }
        });

        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    passwordInput.setCursorVisible(true);
                    clearButton.setVisibility(TextUtils.isEmpty(passwordInput.getText()) ? View.GONE : View.VISIBLE);
                    togglePasswordButton.setVisibility(View.VISIBLE);
                }
                // Returning false lets the field handle the touch as usual.
                return false;
            }
        });

        passwordInput.addTextChangedListener(clearVisibilityWatcher);

        // One click handler serves all seven buttons, told apart by reference in onClick.
        backButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        licenseText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        togglePasswordButton.setOnClickListener(this);

        accountText.setText("" + currentUser.getUsername());

    }

    @Override
    public PasswordPresenter initPresenter() {
        return new PasswordPresenter(this);
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, ResIds.LayoutIds.modifyAllotPwdActivity, null);
    }
}
