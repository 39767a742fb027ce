/*
 * Drives every login path of the login screen. It records the type and Bundle of the latest
 * attempt and builds the matching request through AsyncHelper. When the callback arrives, it
 * either saves the user and tells both the view and the game, or toasts the error and moves the
 * view back. The loggingIn and cancelled flags are the only gate against overlapping or unwanted
 * results. Register and password reset share the helpers that save the user, notify the game and
 * show errors, and onCreate starts loading the saved accounts for the list pages.
 */
package com.tallerel.sdk.balance;

import android.os.Bundle;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserRepository;
import com.tallerel.sdk.request.BaseRequest;
import com.tallerel.sdk.request.ModifyPasswordRequest;
import com.tallerel.sdk.request.OneKeyRequest;
import com.tallerel.sdk.request.PasswordLoginRequest;
import com.tallerel.sdk.request.PhoneLoginRequest;
import com.tallerel.sdk.request.RegisterRequest;
import com.tallerel.sdk.request.SmsLoginRequest;
import com.tallerel.sdk.request.TokenLoginRequest;
import com.tallerel.sdk.request.WechatLoginRequest;
import com.tallerel.sdk.support.util.LoginSettings;

import java.util.List;

/**
 * Presenter of the login screen. It runs the login requests off the main thread, saves the user
 * who logged in and tells the game through ListenerDispatcher, the only way the game hears.
 * Login types: 1 a saved account picked on the account list (token), 2 account and password,
 * 3 a saved token, 4 one-key (an allotted account), 5 phone and SMS code, 6 phone, password and
 * SMS code, 7 WeChat. Args keys: username, token, userid, password, phone, code, wxcode.
 */
public class LoginPresenter extends BaseWorkerPresenter<LoginPresenter.LoginView> {
    /**
     * realName and idCard stay null unless setRealNameInfo runs; every request below passes them
     * except the phone-password and WeChat logins and the password reset.
     */
    private String realName;
    private String idCard;
    /**
     * Type and args of the latest attempt, kept after it ends so the view can read them back.
     */
    private int lastLoginType;
    private Bundle lastLoginArgs = new Bundle();
    /**
     * loggingIn blocks a second login and cancelled makes the pending callback drop its result;
     * cancelLogin sets both, so a new login can start at once.
     */
    private boolean loggingIn;
    private boolean cancelled;

    public LoginPresenter(LoginView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The saved-account list starts loading through AsyncHelper as soon as the presenter is
        // created.
        loadUsers();
    }

    /**
     * The name and ID card collected before registering; every login request carries them.
     */
    public void setRealNameInfo(String realName, String idCard) {
        this.realName = realName;
        this.idCard = idCard;
    }

    public int getLastLoginType() {
        return lastLoginType;
    }

    public Bundle getLastLoginArgs() {
        return lastLoginArgs;
    }

    /** The saved accounts, newest first. */
    public List<UserInfo> getUserList() {
        // Reads the repository on the calling thread, unlike loadUsers, which goes through
        // AsyncHelper.
        return UserRepository.getUserList();
    }

    /** The result of a running login is dropped, e.g. when the user closes the screen. */
    public void cancelLogin() {
        cancelled = true;
        loggingIn = false;
    }

    /**
     * One login at a time; a second call while one runs is ignored. Phone and WeChat logins keep
     * their page, the others show the loading page (one-key shows its own progress).
     */
    public void login(final int type, final Bundle args) {
        // Dropped, not queued: the view gets no callback for the ignored call.
        if (loggingIn) return;
        loggingIn = true;
        cancelled = false;
        lastLoginType = type;
        // A null args becomes an empty Bundle, so the getString calls in sendLogin return null
        // rather than failing.
        lastLoginArgs = args == null ? new Bundle() : args;
        // True only for types 1, 2 and 3: type 4 shows its own progress, while 5, 6 and 7 keep
        // their page.
        if (type != 4 && type < 5) {
            mView.showLoading();
        }
        // Captured in a final local for the anonymous task, so a later login that replaces
        // lastLoginArgs does not change what this request sends.
        final Bundle loginArgs = lastLoginArgs;
        AsyncHelper.execute(new AsyncHelper.RequestTask<BaseProtocol>() {
            @Override
            protected BaseProtocol doRequest() {
                return sendLogin(type, loginArgs);
            }
        }, new AsyncHelper.ResponseCallback<BaseProtocol>() {
            @Override
            protected void onFinish(BaseProtocol response) {
                // A cancelled login leaves loggingIn as cancelLogin set it and tells neither the
                // view nor the game.
                if (cancelled) return;
                loggingIn = false;
                UserInfo user = userOf(response);
                // Success needs all three: a response, its success flag and a user found by
                // userOf; otherwise the error path runs even if the server reported success.
                if (response != null && response.isSuccess() && user != null) {
                    // The user is saved and the re-login flag cleared before the view and the game
                    // are told.
                    onLoggedIn(user);
                    mView.onLoginSuccess(type);
                    notifyGame(user);
                } else {
                    showError(response);
                    onLoginError(type);
                }
            }
        });
    }

    private BaseProtocol sendLogin(int type, Bundle args) {
        // Types 1 and 3 send the same token request; 7 and any unknown type fall through to the
        // WeChat request.
        switch (type) {
            case 1:
            case 3:
                return new TokenLoginRequest().loginWithToken(args.getString("username"),
                        args.getString("token"), args.getString("userid"), realName, idCard);
            case 2:
                return new PasswordLoginRequest().loginWithPassword(args.getString("username"),
                        args.getString("password"), realName, idCard);
            case 4:
                return new OneKeyRequest().allotAccount(realName, idCard);
            case 5:
                return new SmsLoginRequest().loginWithSms(args.getString("phone"), args.getString("code"), realName, idCard);
            case 6:
                // The phone-password login sends no real-name fields.
                return new PhoneLoginRequest().loginByPhone(args.getString("phone"), args.getString("password"), args.getString("code"));
            default:
                return new WechatLoginRequest().loginWithWechat(args.getString("wxcode"));
        }
    }

    /**
     * Token logins go to the user list, one-key back to its page to retry, account logins back
     * to the page they came from. Phone and WeChat pages never left, so they stay.
     */
    private void onLoginError(int type) {
        // For example, a failed type 2 reaches the last branch and returns to the account login,
        // while a failed 5, 6 or 7 gets only the toast from showError.
        if (type == 3) {
            mView.onLoginFailed(type);
        } else if (type == 4) {
            mView.onLoginFailed(type);
            mView.returnToLogin();
        } else if (type < 4) {
            mView.returnToAccountLogin();
        }
    }

    /**
     * Registers and goes back to the account page filled in; on failure back to the register page.
     */
    public void register(final String account, final String phone, final String smsCode, final String password) {
        // On success the view gets back the account and password, not a user: registering saves no
        // one and does not notify the game.
        mView.showRegistering();
        AsyncHelper.execute(new AsyncHelper.RequestTask<RegisterRequest>() {
            @Override
            protected RegisterRequest doRequest() {
                return new RegisterRequest().register(account, phone, smsCode, password, realName, idCard);
            }
        }, new AsyncHelper.ResponseCallback<RegisterRequest>() {
            @Override
            protected void onFinish(RegisterRequest response) {
                if (response != null && response.isSuccess()) {
                    mView.onRegisterSuccess(account, password);
                } else {
                    showError(response);
                    mView.showRegisterPage();
                }
            }
        });
    }

    /**
     * Sets a new password with the SMS code sent to the account's phone. The server answers with
     * the user and a new token, so the login ends there.
     */
    public void resetPassword(final String account, final String phone, final String smsCode, final String password) {
        AsyncHelper.execute(new AsyncHelper.RequestTask<ModifyPasswordRequest>() {
            @Override
            protected ModifyPasswordRequest doRequest() {
                return new ModifyPasswordRequest().modifyPassword(account, "", password, phone, smsCode);
            }
        }, new AsyncHelper.ResponseCallback<ModifyPasswordRequest>() {
            @Override
            protected void onFinish(ModifyPasswordRequest response) {
                // Same success test and steps as login, except the view gets onLoginFinished
                // instead of onLoginSuccess, and loggingIn and cancelled are left untouched.
                UserInfo user = userOf(response);
                if (response != null && response.isSuccess() && user != null) {
                    onLoggedIn(user);
                    mView.onLoginFinished();
                    notifyGame(user);
                } else {
                    showError(response);
                }
            }
        });
    }

    private void loadUsers() {
        AsyncHelper.execute(new AsyncHelper.RequestTask<List<UserInfo>>() {
            @Override
            protected List<UserInfo> doRequest() {
                return UserRepository.getUserList();
            }
        }, new AsyncHelper.ResponseCallback<List<UserInfo>>() {
            @Override
            protected void onFinish(List<UserInfo> users) {
                // A null list or no view means nothing is shown.
                if (users == null || mView == null) return;
                // Delivered twice, once for each fragment index, before the account page is asked
                // to refresh.
                mView.onUserListLoaded(users, 0);
                mView.onUserListLoaded(users, 1);
                mView.refreshAccountPage();
            }
        });
    }

    private void onLoggedIn(UserInfo user) {
        UserManager.saveUser(user);
        // Clears the saved re-login request now that a fresh login has succeeded.
        LoginSettings.getInstance().setNeedRelogin(false);
    }

    private void notifyGame(UserInfo user) {
        ListenerDispatcher.notifyLoginSuccess(user.getUserId(), user.getToken(), user.getSign());
    }

    private static UserInfo userOf(BaseProtocol response) {
        // Only these two response types carry a user; any other type, or null, gives null and so
        // counts as a failure.
        if (response instanceof BaseRequest) return ((BaseRequest) response).getUserInfo();
        if (response instanceof PhoneLoginRequest) return ((PhoneLoginRequest) response).getUserInfo();
        return null;
    }

    private static void showError(BaseProtocol response) {
        String message = response == null ? "" : response.getMessage();
        // A null response or an empty message shows no toast, so such a failure passes without a
        // message.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    public interface LoginView {

        /** fragment 0: the account and user-list pages; otherwise the account-list page. */
        void onUserListLoaded(List<UserInfo> users, int fragment);

        void onLoginFailed(int loginType);

        /** loginType 4 means an allotted account. */
        void onLoginSuccess(int loginType);

        void showRegistering();

        void showLoading();

        void showRegisterPage();

        void returnToLogin();

        void returnToAccountLogin();

        void onLoginFinished();

        void refreshAccountPage();

        void onRegisterSuccess(String username, String password);

        void showForgotPassword();
    }
}
