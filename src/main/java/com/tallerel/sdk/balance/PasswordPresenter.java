/*
 * Runs the password-change screen. Sending codes is handed to a CodePresenter, whose callbacks are
 * forwarded to the PasswordView, while the change itself runs as a background request whose result
 * arrives in onFinish. A successful change also stores the returned user locally. The view must be
 * attached before either action starts, because every callback writes to mView directly.
 */
package com.tallerel.sdk.balance;

import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserRepository;
import com.tallerel.sdk.request.ModifyPasswordRequest;

/**
 * Changes the password of an allotted account, optionally binding a phone proven by an SMS code
 * (code type 4), with a 60-second countdown between codes.
 */
public class PasswordPresenter extends BaseWorkerPresenter<PasswordPresenter.PasswordView> {
    /** The send-code and countdown of the login pages, reported through this view's methods. */
    private final CodePresenter codePresenter = new CodePresenter(new CodePresenter.CodeView() {
        @Override
        public void showMessage(String msg) {
            // Every message CodePresenter shows is reported to the view as a send failure.
            mView.onSendCodeFailed(msg);
        }

        @Override
        public void onCodeSent() {
            mView.onSendCodeSuccess();
        }

        // Left empty, so a phone pushed by CodePresenter never reaches this view.
        @Override
        public void setPhone(String phone) {
        }

        @Override
        public void showCountdown(int second) {
            // CodePresenter runs the countdown between codes; this screen only relays each tick
            // and the end.
            mView.onCountdownTick(second);
        }

        @Override
        public void resetGetCodeButton() {
            mView.onCountdownFinished();
        }
    });

    public PasswordPresenter(PasswordView view) {
        super(view);
    }

    /** The user id goes as the account; the token is not sent. */
    public void sendCode(String userId, String token, String phone, int type) {
        codePresenter.sendCode(userId, token, phone, type);
    }

    /**
     * phoneBound is true when the user the server returns carries the phone that was given.
     */
    public void modifyPassword(final String username, final String oldPassword, final String newPassword,
                               String token, final String phone, final String smsCode) {
        AsyncHelper.execute(new AsyncHelper.RequestTask<ModifyPasswordRequest>() {
            @Override
            protected ModifyPasswordRequest doRequest() {
                return new ModifyPasswordRequest().modifyPassword(username, oldPassword, newPassword, phone, smsCode);
            }
        }, new AsyncHelper.ResponseCallback<ModifyPasswordRequest>() {
            @Override
            protected void onFinish(ModifyPasswordRequest response) {
                // A null response and an unsuccessful one both end in onModifyPasswordFailed.
                if (response != null && response.isSuccess()) {
                    UserInfo user = response.getUserInfo();
                    if (user != null) {
                        // Saved with its new token for the next start, without the password.
                        user.setPassword("");
                        UserRepository.saveUserInfo(user);
                    }
                    // Example: phone "123" and a returned user phone "123" give true, while an
                    // empty phone gives false even when the user has one. A plain password change
                    // therefore never reports a binding.
                    boolean phoneBound = user != null && !TextUtils.isEmpty(phone) && TextUtils.equals(phone, user.getPhone());
                    mView.onModifyPasswordSuccess(user, phoneBound);
                } else {
                    // An empty message is passed when no response came back at all.
                    mView.onModifyPasswordFailed(response == null ? "" : response.getMessage());
                }
            }
        });
    }

    public interface PasswordView {
        void onSendCodeSuccess();

        void onSendCodeFailed(String message);

        void onModifyPasswordFailed(String description);

        void onCountdownTick(int seconds);

        void onCountdownFinished();

        void onModifyPasswordSuccess(UserInfo user, boolean phoneBound);
    }
}
