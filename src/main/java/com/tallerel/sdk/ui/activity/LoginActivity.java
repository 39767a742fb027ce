/*
 * Hosts the SDK's login dialog. Nine page fragments are added once to one container, and
 * showFragment switches between them by hiding all of them and showing the one that matches a page
 * code. On creation it picks a stored user from the intent, from the channel lookup or as the last
 * user, then either logs in automatically through LoginPresenter with that user's token or opens a
 * starting page. The presenter calls back through the LoginView methods to move between pages,
 * report failures and end the dialog. A successful login broadcasts a login event and finishes;
 * the static isShowing flag stays true from onCreate until finish.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.balance.LoginPresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserRepository;
import com.tallerel.sdk.coupon.ui.AccountFragment;
import com.tallerel.sdk.coupon.ui.AccountListFragment;
import com.tallerel.sdk.coupon.ui.ForgotPasswordFragment;
import com.tallerel.sdk.coupon.ui.OneKeyFragment;
import com.tallerel.sdk.coupon.ui.PhoneFragment;
import com.tallerel.sdk.coupon.ui.RegisterFragment;
import com.tallerel.sdk.coupon.ui.TipFragment;
import com.tallerel.sdk.coupon.ui.UserListFragment;
import com.tallerel.sdk.coupon.ui.WechatFragment;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;

import java.util.List;

public class LoginActivity extends BaseDialogActivity<LoginPresenter> implements LoginPresenter.LoginView {
    private OneKeyFragment oneKeyFragment;
    private AccountListFragment accountListFragment;
    private AccountFragment accountFragment;
    private WechatFragment wechatFragment;
    private UserListFragment userListFragment;
    private PhoneFragment phoneFragment;
    private ForgotPasswordFragment forgotPasswordFragment;
    private RegisterFragment registerFragment;
    private TipFragment loadingFragment;
    /**
     * Read once in onCreate from SdkConfig; when true, the fallback pages become the wechat page
     * 18 instead of the account pages.
     */
    private boolean loginOnlyWechat;
    /**
     * Static, so it is shared by every instance of this activity: set true in onCreate and false
     * in finish.
     */
    public static boolean isShowing = false;
    /**
     * Taken from the launching intent's name and idcard extras and handed to the presenter before
     * any login starts.
     */
    private String realName;
    private String idCardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished this activity during super.onCreate; setup is
        // skipped then, so no fragments are added.
        if (isFinishing()) return;
        isShowing = true;
        SdkConfig config = SdkManager.getSdkConfig();
        // Must be read before initFragments, because the user-list page is created with this flag.
        if (config != null) loginOnlyWechat = config.isLoginOnlyWechat();
        // Fragments are created before loadLoginIntent because every page switch hides all nine
        // fields.
        initFragments();
        loadLoginIntent();
    }

    @Override
    protected boolean isLoginDialog() {
        return true;
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, ResIds.LayoutIds.loginActivity, null);
    }

    /**
     * Creates each page once and adds them all to the same container in a single transaction.
     * Pages are later hidden and shown, never replaced, so each keeps its state between switches.
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved.
     */
    private void initFragments() {
        oneKeyFragment = OneKeyFragment.newInstance();
        accountListFragment = AccountListFragment.newInstance();
        accountFragment = AccountFragment.newInstance();
        wechatFragment = WechatFragment.newInstance();
        userListFragment = UserListFragment.newInstance(loginOnlyWechat);
        phoneFragment = PhoneFragment.newInstance();
        forgotPasswordFragment = ForgotPasswordFragment.newInstance();
        registerFragment = RegisterFragment.newInstance();
        loadingFragment = TipFragment.newInstance();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(ResIds.ResourceId.fragmentContainer, oneKeyFragment);
        ft.add(ResIds.ResourceId.fragmentContainer, accountListFragment);
        ft.add(ResIds.ResourceId.fragmentContainer, accountFragment);
        ft.add(ResIds.ResourceId.fragmentContainer, wechatFragment);
        ft.add(ResIds.ResourceId.fragmentContainer, userListFragment);
        ft.add(ResIds.ResourceId.fragmentContainer, phoneFragment);
        ft.add(ResIds.ResourceId.fragmentContainer, forgotPasswordFragment);
        ft.add(ResIds.ResourceId.fragmentContainer, registerFragment);
        ft.add(ResIds.ResourceId.fragmentContainer, loadingFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Chooses the first page or an automatic login. The user comes from the userinfo extra, which
     * also clears the logged-out flag; otherwise from the channel lookup when channel auth is 1;
     * otherwise it is the last stored user. Wechat-only mode stops there. Next, an explicit
     * loginType extra of 9, 16, 17 or 18 wins. With no user, the IdConfigInfo login mode picks the
     * page. Otherwise a stored token triggers a type 3 login. Example: loginType 17 with
     * wechat-only off opens the account page even when a user with a token exists.
     */
    public void loadLoginIntent() {
        realName = getIntent().getStringExtra("name");
        idCardNumber = getIntent().getStringExtra("idcard");
        mPresenter.setRealNameInfo(realName, idCardNumber);
        UserInfo userInfo;
        if (getIntent().hasExtra("userinfo")) {
            userInfo = getIntent().getParcelableExtra("userinfo");
            LoginSettings.getInstance().setLoggedOut(false);
        } else if (SdkConfigHolder.getInstance().getChannelUserAuth() == 1) {
            userInfo = UserRepository.findUserByChannel(SdkManager.getChannelUserKey());
        } else {
            userInfo = UserRepository.getLastUser();
        }
        if (loginOnlyWechat) {
            loginWithUserInfo(userInfo);
            return;
        }
        // -1 means the extra is absent; values other than 9, 16, 17 and 18 also fall through to
        // the user-based choice below.
        int loginType = getIntent().getIntExtra("loginType", -1);
        if (loginType != -1) {
            if (loginType == 9) {
                showOneKeyLogin();
                return;
            } else if (loginType == 16 || loginType == 17 || loginType == 18) {
                showFragment(loginType);
                return;
            }
        }
        // Login mode 0 or any unknown mode opens one-key login, modes 1 and 2 open the
        // account-list page, and with no IdConfigInfo the account page opens.
        if (userInfo == null) {
            IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
            if (idConfigInfo != null) {
                int accountTypeMode = idConfigInfo.getLoginMode();
                if (accountTypeMode == 0) {
                    showOneKeyLogin();
                } else if(accountTypeMode == 1) {
                    showFragment(16);
                } else if(accountTypeMode == 2) {
                    showFragment(16);
                } else {
                    showOneKeyLogin();
                }
            } else {
                showFragment(17);
            }
            return;
        }
        // A user who logged out is not logged back in automatically and gets the account-list page
        // instead.
        if (!LoginSettings.getInstance().isLoggedOut()) {
            String username = userInfo.getUsername();
            String token = userInfo.getToken();
            String userid = userInfo.getUserId();
            if (!TextUtils.isEmpty(token)) {
                Bundle args = new Bundle();
                args.putString("username", username);
                args.putString("token", token);
                args.putString("userid", userid);
                // Login type 3 logs in again with the stored username, token and user id; the
                // result comes back through onLoginSuccess or onLoginFailed.
                getPresenter().login(3, args);
            } else {
                // Without a token, the username is written into the account page's arguments
                // before that page is shown, and a toast asks for a new login.
                accountFragment.getArguments().putString("username", username);
                showFragment(17);
                showToast("登录信息已过期，请重新登录");
            }
        } else {
            showFragment(16);
        }
    }

    /**
     * Wechat-only variant of the auto-login: a missing user, a logged-out state or an empty token
     * all end on the wechat page 18, and only a non-empty token starts a type 3 login.
     */
    private void loginWithUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            showFragment(18);
            return;
        }
        if (LoginSettings.getInstance().isLoggedOut()) {
            showFragment(18);
            return;
        }
        String username = userInfo.getUsername();
        String token = userInfo.getToken();
        String userid = userInfo.getUserId();
        if (!TextUtils.isEmpty(token)) {
            Bundle args = new Bundle();
            args.putString("username", username);
            args.putString("token", token);
            args.putString("userid", userid);
            getPresenter().login(3, args);
        } else {
            showFragment(18);
            showToast("登录信息已过期，请重新登录");
        }
    }

    /**
     * Starts a type 4 login with empty args through the presenter first, then shows page 9 and
     * tells the one-key page the request was made.
     */
    public void showOneKeyLogin() {
        Bundle args = new Bundle();
        getPresenter().login(4, args);
        showFragment(9);
        oneKeyFragment.onOneKeyRequested();
    }

    public void showAccountLogin() {
        showFragment(17);
    }

    @Override
    public void onUserListLoaded(List<UserInfo> userInfoList, int fragment){
        // A fragment code of 0 sends the list to both the account page and the user-list page; any
        // other code updates only the account-list page.
        if (fragment == 0) {
            accountFragment.setUsers(userInfoList);
            userListFragment.setUsers(userInfoList);
        } else {
            accountListFragment.setUsers(userInfoList);
        }
    }

    @Override
    public void onLoginFailed(int loginType) {
        // Type 4 failures leave the current page as it is; every other failure moves to page 19.
        if(loginType == 4) return;
        showFragment(19);
    }

    @Override
    public void onLoginSuccess(int loginType){
        // Clearing the logged-out flag lets loadLoginIntent log in automatically from a stored
        // token next time.
        LoginSettings.getInstance().setLoggedOut(false);
        handleLoginSuccess(loginType);
        finish();
    }

    @Override
    public void showRegistering() {
        showFragment(23);
        loadingFragment.showTip("正在注册，请稍候...");
    }

    @Override
    public void showLoading() {
        showFragment(23);
        loadingFragment.showTip("");
    }

    @Override
    public void showRegisterPage() {
        showFragment(22);
    }

    @Override
    public void returnToLogin() {
        if(loginOnlyWechat) {
            showFragment(18);
            return;
        }
        // The page follows the last login type: 4 returns to one-key, 1 to the account list, and
        // any other to the account page, where a type 3 login also refills the last username,
        // token and user id.
        int loginType = getPresenter().getLastLoginType();
        if(loginType == 4) {
            showFragment(9);
            oneKeyFragment.onOneKeyReturned();
        } else if(loginType == 1){
            showFragment(16);
        } else {
            showFragment(17);
            if(loginType == 3) {
                Bundle args = getPresenter().getLastLoginArgs();
                String username = args.getString("username");
                String token = args.getString("token");
                String userid = args.getString("userid");
                accountFragment.fillLastLogin(username, token, userid);
            }
        }
    }

    @Override
    public void returnToAccountLogin() {
        if(loginOnlyWechat) {
            showFragment(18);
            return;
        }
        // Same as returnToLogin, except that a last type 4 login goes to the account page instead
        // of one-key. Example: after a type 4 login, returnToLogin shows page 9, while this shows
        // page 17 with no refill.
        int loginType = getPresenter().getLastLoginType();
        if(loginType == 1){
            showFragment(16);
        } else {
            showFragment(17);
            if(loginType == 3) {
                Bundle args = getPresenter().getLastLoginArgs();
                String username = args.getString("username");
                String token = args.getString("token");
                String userid = args.getString("userid");
                accountFragment.fillLastLogin(username, token, userid);
            }
        }
    }

    @Override
    public void onLoginFinished() {
        // Passing -1 means the allotted-account page is never opened from here; only the broadcast
        // and, with a current user, the clipboard hook run.
        handleLoginSuccess(-1);
        finish();
    }

    @Override
    public void refreshAccountPage() {
        if(accountFragment != null) accountFragment.refresh();
    }

    private void handleLoginSuccess(int loginType) {
        // The broadcast goes out before the type check, so every success path sends it.
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.LOGIN_SUCCESS"));
        // type 4 is a one-key login with an allotted account
        if(loginType == 4) {
            Intent intent = new Intent(this, GetAllotAccountSuccessActivity.class);
            intent.putExtra("curr_userinfo", UserManager.getCurrentUser());
            startActivity(intent);
        } else if (UserManager.getCurrentUser() != null) {
            ClipboardUtil.onUserLogin();
        }
    }

    /**
     * Page codes: 9 one-key, 16 account list, 17 account, 18 wechat, 19 user list,
     * 20 phone, 21 forgot password, 22 register, 23 loading.
     */
    public void showFragment(int page) {
        // No transaction is started once the activity is finishing.
        if(isFinishing()) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // All nine pages are hidden in the same transaction that shows the requested one, so at
        // most one is visible after the commit; an unlisted code such as -1 leaves them all
        // hidden.
        ft.hide(oneKeyFragment)
                .hide(accountListFragment)
                .hide(accountFragment)
                .hide(wechatFragment)
                .hide(userListFragment)
                .hide(phoneFragment)
                .hide(forgotPasswordFragment)
                .hide(registerFragment)
                .hide(loadingFragment);

        switch(page){
            case 9:
                ft.show(oneKeyFragment);
                break;
            case 16:
                // Pages 16, 19 and 20 get a fresh user list from the presenter each time they are
                // shown.
                accountListFragment.setUsers(getPresenter().getUserList());
                ft.show(accountListFragment);
                break;
            case 17:
                ft.show(accountFragment);
                break;
            case 18:
                ft.show(wechatFragment);
                break;
            case 19:
                userListFragment.setUsers(getPresenter().getUserList());
                ft.show(userListFragment);
                break;
            case 20:
                phoneFragment.setUsers(getPresenter().getUserList());
                ft.show(phoneFragment);
                break;
            case 21:
                ft.show(forgotPasswordFragment);
                break;
            case 22:
                ft.show(registerFragment);
                break;
            case 23:
                ft.show(loadingFragment);
                break;
            default:
                break;
        }
        ft.commitAllowingStateLoss();
    }

    public ForgotPasswordFragment getForgotPasswordFragment(){
        return forgotPasswordFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the pending login and tells the login listeners it failed, with an empty
        // message, before the base key handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.cancelLogin();
            ListenerDispatcher.notifyLoginFailed("");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // isShowing is cleared after super.finish, so every call to finish, including those in
        // onLoginSuccess and onLoginFinished, resets it.
        super.finish();
        isShowing = false;
    }

    @Override
    public void onRegisterSuccess(String username, String password) {
        ToastUtil.show("");
        // After registration the form is cleared, and the account page opens with the new username
        // and password filled in.
        if(registerFragment != null) registerFragment.clearInputs();
        showFragment(17);
        if(accountFragment != null) {
            accountFragment.fillAccount(username, password);
        }
    }

    @Override
    public void showForgotPassword() {
        showFragment(21);
    }
}
