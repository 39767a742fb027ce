package com.tallerel.sdk.balance;

import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserRepository;
import com.tallerel.sdk.request.ModifyPasswordRequest;
import com.tallerel.sdk.request.SendCodeRequest;

/**
 * Changes the password of an allotted account, optionally binding a phone proven by an SMS code
 * (code type 4), with a 60-second countdown between codes.
 */
public class PasswordPresenter extends BaseWorkerPresenter<PasswordPresenter.PasswordView> {
    private static final int COUNTDOWN_SECONDS = 60;
    private int seconds;
    private boolean sending;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if (seconds > 0) {
                mView.onCountdownTick(seconds);
                ListenerDispatcher.runOnMainThreadDelayed(this, 1000L);
            } else {
                mView.onCountdownFinished();
            }
        }
    };

    public PasswordPresenter(PasswordView view) {
        super(view);
    }

    /** The user id goes as the account; the token is not sent. */
    public void sendCode(final String userId, String token, final String phone, final int type) {
        if (sending || seconds > 0) return;
        sending = true;
        AsyncHelper.execute(new AsyncHelper.RequestTask<SendCodeRequest>() {
            @Override
            protected SendCodeRequest doRequest() {
                return new SendCodeRequest().sendCode(userId, phone, type);
            }
        }, new AsyncHelper.ResponseCallback<SendCodeRequest>() {
            @Override
            protected void onFinish(SendCodeRequest response) {
                sending = false;
                if (response != null && response.isSuccess()) {
                    mView.onSendCodeSuccess();
                    seconds = COUNTDOWN_SECONDS;
                    mView.onCountdownTick(seconds);
                    ListenerDispatcher.runOnMainThreadDelayed(tick, 1000L);
                } else {
                    mView.onSendCodeFailed(response == null ? "" : response.getMessage());
                }
            }
        });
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
                if (response != null && response.isSuccess()) {
                    UserInfo user = response.getUserInfo();
                    if (user != null) {
                        // Saved with its new token for the next start, without the password.
                        user.setPassword("");
                        UserRepository.saveUserInfo(user);
                    }
                    boolean phoneBound = user != null && !TextUtils.isEmpty(phone) && TextUtils.equals(phone, user.getPhone());
                    mView.onModifyPasswordSuccess(user, phoneBound);
                } else {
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
