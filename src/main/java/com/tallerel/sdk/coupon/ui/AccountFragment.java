/*
 * The account-and-password login page inside LoginActivity. Saved accounts arrive through
 * setUsers, possibly before the view exists. fillLastLogin and fillAccount keep username,
 * password, token and userid in fields, and showFilled copies them into the inputs once the views
 * are bound. refresh runs when the view is created and whenever the page is shown again: it takes
 * a pending "username" argument first, otherwise the first saved account. submit picks token login
 * (type 3) or password login (type 2) and hands it to the host's presenter, and the links switch
 * host pages.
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

import androidx.fragment.app.Fragment;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.dialog.ServiceDialog;
import com.tallerel.sdk.dialog.UserListPopup;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 17: account and password, with the saved accounts in a dropdown. A saved account picked
 * (or filled in after a login) keeps its token: with the password left empty it logs in by token.
 * The argument "username" prefills the account when the page is shown.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, UserListPopup.UserSelectListener {

    private EditText accountInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private ImageView dropdownIcon;
    private Button loginButton;
    private TextView registerLink;
    private TextView forgotLink;
    private TextView phoneLink;
    private TextView oneKeyLink;
    private ImageView helpIcon;
    private UserListPopup userListPopup;
    /**
     * Starts empty and is never null, since setUsers swaps a null list for an empty one.
     */
    private List<UserInfo> users = new ArrayList<>();
    private String username;
    private String password;
    /**
     * Token and userid of the account last filled from a saved entry; fillAccount clears both, so
     * that account needs a password.
     */
    private String token;
    private String userid;

    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        // A non-null argument bundle lets showExpired put the "username" argument straight into
        // it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.account_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = view.findViewById(ResIds.ResourceId.account_input);
        passwordInput = view.findViewById(ResIds.ResourceId.password_input);
        passwordToggle = view.findViewById(ResIds.ResourceId.password_toggle);
        dropdownIcon = view.findViewById(ResIds.ResourceId.dropdown_icon);
        loginButton = view.findViewById(ResIds.ResourceId.login_button);
        registerLink = view.findViewById(ResIds.ResourceId.register_link);
        forgotLink = view.findViewById(ResIds.ResourceId.forgot_link);
        phoneLink = view.findViewById(ResIds.ResourceId.phone_link);
        oneKeyLink = view.findViewById(ResIds.ResourceId.one_key_link);
        helpIcon = view.findViewById(ResIds.ResourceId.help_icon);

        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordToggle.setImageResource(ResIds.DimenIds.password_hidden);
        passwordToggle.setOnClickListener(this);
        dropdownIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        forgotLink.setOnClickListener(this);
        phoneLink.setOnClickListener(this);
        oneKeyLink.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        if (SdkConfigHolder.getInstance().getCloseAutoLogin() == 1) {
            helpIcon.setVisibility(View.GONE);
        }
        // setUsers may have run before the view existed; its list decides the dropdown here.
        dropdownIcon.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
        // Applies a fill made before the view existed, which showFilled skipped while accountInput
        // was null.
        if (username != null) showFilled();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back to this page rechecks the argument, which is how showExpired's username
        // reaches a page that already exists.
        if (!hidden) refresh();
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users == null ? new ArrayList<UserInfo>() : users;
        // The views and the popup may not exist yet; the list is kept and applied in onViewCreated
        // or when the dropdown opens.
        if (dropdownIcon != null) {
            dropdownIcon.setVisibility(this.users.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (userListPopup != null) {
            userListPopup.setUsers(this.users);
        }
    }

    /**
     * Fills the account of the last login; the token logs in again while the password stays empty.
     */
    public void fillLastLogin(String username, String token, String userid) {
        this.username = username;
        // Empty password, so submit takes the token path as long as the account text still matches
        // username.
        this.password = "";
        this.token = token;
        this.userid = userid;
        showFilled();
    }

    /** Fills account and password, e.g. after registering. */
    public void fillAccount(String username, String password) {
        this.username = username;
        this.password = password;
        this.token = null;
        this.userid = null;
        showFilled();
    }

    /**
     * Takes the "username" argument into the account field, then falls back to the last saved
     * account when the field is empty.
     */
    public void refresh() {
        // Before the view exists there is nothing to fill; onViewCreated calls refresh again.
        if (accountInput == null) return;
        String argName = getArguments() == null ? null : getArguments().getString("username");
        if (!TextUtils.isEmpty(argName)) {
            // Removed once used, so showing the page again does not overwrite what the user has
            // typed since.
            getArguments().remove("username");
            fillAccount(argName, "");
        } else if (TextUtils.isEmpty(accountInput.getText()) && !users.isEmpty()) {
            UserInfo user = users.get(0);
            fillLastLogin(user.getUsername(), user.getToken(), user.getUserId());
        }
    }

    private void showFilled() {
        if (accountInput == null) return;
        accountInput.setText(username == null ? "" : username);
        passwordInput.setText(password == null ? "" : password);
        accountInput.setSelection(accountInput.getText().length());
    }

    /**
     * Shows this page with the account filled in, as LoginActivity does for an expired token.
     */
    static void showExpired(LoginActivity host, String username) {
        // Only AccountFragment instances already in the fragment manager get the argument; their
        // refresh then fills the name when page 17 is shown.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountFragment) {
                fragment.getArguments().putString("username", username);
            }
        }
        host.showFragment(17);
        ToastUtil.show("登录信息已过期，请重新登录");
    }

    private LoginActivity host() {
        return (LoginActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            submit();
        } else if (v == dropdownIcon) {
            // The popup is built once and reused; its width and list are set again each time,
            // since the input may have resized and setUsers may have changed the list.
            if (userListPopup == null) {
                userListPopup = new UserListPopup(getActivity(), 0);
                userListPopup.setSelectListener(this);
            }
            userListPopup.setWidth(accountInput.getWidth());
            userListPopup.setUsers(users);
            userListPopup.showAsDropDown(accountInput);
        } else if (v == passwordToggle) {
            // The field starts as a hidden password, so any type other than the visible variant
            // counts as hidden and is switched to visible.
            if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggle.setImageResource(ResIds.DimenIds.password_hidden);
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordToggle.setImageResource(ResIds.DimenIds.password_visible);
            }
            // Keeps the cursor after the last character once the input type has changed.
            passwordInput.setSelection(passwordInput.getText().length());
        } else if (v == registerLink) {
            host().showRegisterPage();
        } else if (v == forgotLink) {
            host().showForgotPassword();
        } else if (v == phoneLink) {
            host().showFragment(20);
        } else if (v == oneKeyLink) {
            host().showOneKeyLogin();
        } else if (v == helpIcon) {
            new ServiceDialog(getActivity()).show();
        }
    }

    private void submit() {
        String account = accountInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入账号");
            return;
        }
        Bundle args = new Bundle();
        args.putString("username", account);
        // Token login needs all three: an empty password, a token from a saved entry, and account
        // text unchanged from the filled username. For example, "alice" filled with a token and no
        // password logs in by type 3; changing the text to "bob" with no password asks for a
        // password instead.
        if (TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(token) && account.equals(username)) {
            args.putString("token", token);
            args.putString("userid", userid);
            host().getPresenter().login(3, args);
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        } else {
            args.putString("password", pwd);
            host().getPresenter().login(2, args);
        }
        // Reached only after a login request is sent; the validation returns above leave the
        // keyboard open.
        hideSoftInput(getActivity());
    }

    /** The popup reports a tap on a row here. */
    @Override
    public void onItemLongClicked(int position, UserInfo user) {
        onItemSelected(position, user);
    }

    @Override
    public void onItemSelected(int position, UserInfo user) {
        // Picking a saved row fills it in for token login; the popup is closed afterwards.
        fillLastLogin(user.getUsername(), user.getToken(), user.getUserId());
        if (userListPopup != null) userListPopup.dismiss();
    }
}
