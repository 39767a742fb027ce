/*
 * Sends an SMS code through AsyncHelper, then drives a one-second main-thread countdown on the
 * view. Together, the sending and seconds fields block a new request while one is in flight or the
 * countdown runs.
 */
package com.tallerel.sdk.balance;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.request.SendCodeRequest;

/**
 * Sends the SMS code of the login pages (register, phone login, forgot password) and counts down
 * 60 seconds before another code may be asked for.
 */
public class CodePresenter extends BaseWorkerPresenter<CodePresenter.CodeView> {
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Seconds left; above 0 only while counting down, which is what blocks sendCode.
     */
    private int seconds;
    private boolean sending;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before showing, so the first tick displays 59; when the value reaches 0,
            // after 60 ticks, the button is reset instead of the tick being rescheduled.
            seconds--;
            if (seconds > 0) {
                mView.showCountdown(seconds);
                ListenerDispatcher.runOnMainThreadDelayed(this, 1000L);
            } else {
                mView.resetGetCodeButton();
            }
        }
    };

    public CodePresenter(CodeView view) {
        super(view);
    }

    /**
     * type: 1 phone login, 2 register, 3 forgot password. With an account and no phone the code
     * goes to the account's phone, which comes back through setPhone. The token is not sent.
     */
    public void sendCode(final String account, String token, final String phone, final int type) {
        if (sending || seconds > 0) return;
        sending = true;
        AsyncHelper.execute(new AsyncHelper.RequestTask<SendCodeRequest>() {
            @Override
            protected SendCodeRequest doRequest() {
                return new SendCodeRequest().sendCode(account, phone, type);
            }
        }, new AsyncHelper.ResponseCallback<SendCodeRequest>() {
            @Override
            protected void onFinish(SendCodeRequest response) {
                // Cleared first, so once this send has finished only the countdown can block the
                // next one.
                sending = false;
                if (response != null && response.isSuccess()) {
                    mView.setPhone(response.getPhone());
                    mView.onCodeSent();
                    // The countdown starts only after a successful send and shows 60 at once,
                    // before the first tick.
                    seconds = COUNTDOWN_SECONDS;
                    mView.showCountdown(seconds);
                    ListenerDispatcher.runOnMainThreadDelayed(tick, 1000L);
                } else {
                    // A failed send leaves seconds at 0, so sendCode accepts another request at
                    // once.
                    mView.showMessage(response == null ? "" : response.getMessage());
                }
            }
        });
    }

    public interface CodeView {
        void showMessage(String msg);

        void onCodeSent();

        void setPhone(String phone);

        void showCountdown(int second);

        void resetGetCodeButton();
    }
}
