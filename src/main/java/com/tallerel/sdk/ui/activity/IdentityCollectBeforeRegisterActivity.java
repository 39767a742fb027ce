/*
 * Runs a dialog that checks the name and ID card locally, sends them to the server once, and on
 * success hands them on to LoginActivity. onClick validates the inputs, sets verifying and runs an
 * IdentityVerifyRequest through AsyncHelper; onFinish clears verifying and either stores the
 * verified flag and opens login, or shows why it failed. Pressing back reports a failed login
 * through ListenerDispatcher.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.IdentityVerifyRequest;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;

/**
 * Collects the real name and ID card before registering or logging in. Once the server verifies
 * them (cmd 121) LoginActivity opens with "name" and "idcard", which every login request carries.
 */
public class IdentityCollectBeforeRegisterActivity extends BaseDialogActivity<BasePresenter> implements View.OnClickListener {

    private EditText nameInput;
    private EditText idCardInput;
    private Button confirmButton;
    /**
     * True while a request is running; onClick ignores taps until onFinish clears it, so one tap
     * sends one request.
     */
    private boolean verifying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate already finished the activity, the views are not looked up.
        if (isFinishing()) return;
        nameInput = findViewById(ResIds.ResourceId.name_input);
        idCardInput = findViewById(ResIds.ResourceId.idcard_input);
        confirmButton = findViewById(ResIds.ResourceId.confirm_button);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected boolean isLoginDialog() {
        return true;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, ResIds.LayoutIds.identity_collect_activity, null);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button acts, and not while a verification is running.
        if (v != confirmButton || verifying) return;
        final String name = nameInput.getText().toString().trim();
        final String idCard = idCardInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入真实姓名");
            return;
        }
        // Only the length is checked, 15 or 18 characters after trimming; the server decides
        // whether the number itself is valid.
        if (idCard.length() != 15 && idCard.length() != 18) {
            ToastUtil.show("请输入正确的身份证号");
            return;
        }
        verifying = true;
        hideSoftInput(this);
        // doRequest builds and sends the request, and onFinish receives its result, which it must
        // allow to be null.
        AsyncHelper.execute(new AsyncHelper.RequestTask<IdentityVerifyRequest>() {
            @Override
            protected IdentityVerifyRequest doRequest() {
                return new IdentityVerifyRequest().verifyIdentity(name, idCard);
            }
        }, new AsyncHelper.ResponseCallback<IdentityVerifyRequest>() {
            @Override
            protected void onFinish(IdentityVerifyRequest response) {
                // Cleared before the finishing check so the flag never stays set.
                verifying = false;
                // The user may have left while the request ran; nothing is started for a finished
                // activity.
                if (isFinishing()) return;
                if (response != null && response.isSuccess()) {
                    LoginSettings.getInstance().setRealNameVerified(true);
                    Intent intent = new Intent(IdentityCollectBeforeRegisterActivity.this, LoginActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("idcard", idCard);
                    startActivity(intent);
                    // Finishing here means back from LoginActivity does not return to this dialog.
                    finish();
                } else {
                    // The server's message is preferred; a null response or an empty message falls
                    // back to a generic failure text.
                    ToastUtil.show(response == null || TextUtils.isEmpty(response.getMessage())
                            ? "实名认证失败" : response.getMessage());
                }
            }
        });
    }

    /** Leaving without verifying ends the login, as closing LoginActivity does. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The failure is reported with an empty message.
            ListenerDispatcher.notifyLoginFailed("");
        }
        // super still receives the key, so the usual back handling goes on.
        return super.onKeyDown(keyCode, event);
    }
}
