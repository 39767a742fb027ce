/*
 * Lists saved accounts after a failed login and decides where each action leads, while the list,
 * its rows and loginByToken come from SavedUsersFragment. The loginOnlyWechat flag is fixed at
 * creation in the arguments Bundle and read back on every tap, so it survives the fragment being
 * recreated by the system.
 */
package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.support.util.ResIds;

/**
 * Page 19, shown after a failed login: pick a saved account to log in by token (type 3), or go
 * to another login, which is WeChat only when the login is WeChat-only.
 */
public class UserListFragment extends SavedUsersFragment {

    private TextView otherLoginLink;

    /**
     * Use this rather than the constructor, because isLoginOnlyWechat only reads the flag from the
     * arguments Bundle.
     */
    public static UserListFragment newInstance(boolean loginOnlyWechat) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putBoolean("loginOnlyWechat", loginOnlyWechat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.user_list_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        otherLoginLink = view.findViewById(ResIds.ResourceId.other_login_link);
        otherLoginLink.setOnClickListener(this);
    }

    private boolean isLoginOnlyWechat() {
        // A fragment with no arguments reads as false, so its other-login link leads to page 17.
        return getArguments() != null && getArguments().getBoolean("loginOnlyWechat");
    }

    @Override
    public void onClick(View v) {
        if (v == otherLoginLink) {
            // Page 18 is the WeChat page and page 17 is the other login page.
            host().showFragment(isLoginOnlyWechat() ? 18 : 17);
        }
    }

    @Override
    public void onItemSelected(int position, UserInfo user) {
        // A saved account with no token cannot log in by token. A WeChat-only login then goes to
        // page 18, and any other login opens the account page marked as expired for that username.
        if (TextUtils.isEmpty(user.getToken())) {
            if (isLoginOnlyWechat()) {
                host().showFragment(18);
            } else {
                AccountFragment.showExpired(host(), user.getUsername());
            }
            return;
        }
        loginByToken(user, 3);
    }
}
