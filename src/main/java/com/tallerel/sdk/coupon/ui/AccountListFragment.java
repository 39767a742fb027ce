/*
 * A saved-account picker page built on SavedUsersFragment, which owns the list and the adapter.
 * This subclass only binds four links to host pages and decides what happens to a picked account.
 * An account with a token logs in through loginByToken with type 1; one without a token goes to
 * the account page through AccountFragment.showExpired, with its username.
 */
package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.support.util.ResIds;

/**
 * Page 16: the saved accounts to pick from (login type 1, by token), with links to the account,
 * phone, one-key and register pages. An account whose token has expired opens the account page
 * with its name filled in.
 */
public class AccountListFragment extends SavedUsersFragment {

    private TextView accountLink;
    private TextView phoneLink;
    private TextView oneKeyLink;
    private TextView registerLink;

    public static AccountListFragment newInstance() {
        return new AccountListFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.account_list_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountLink = view.findViewById(ResIds.ResourceId.account_link);
        phoneLink = view.findViewById(ResIds.ResourceId.phone_link);
        oneKeyLink = view.findViewById(ResIds.ResourceId.one_key_link);
        registerLink = view.findViewById(ResIds.ResourceId.register_link);
        accountLink.setOnClickListener(this);
        phoneLink.setOnClickListener(this);
        oneKeyLink.setOnClickListener(this);
        registerLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == accountLink) {
            host().showAccountLogin();
        } else if (v == phoneLink) {
            host().showFragment(20);
        } else if (v == oneKeyLink) {
            host().showOneKeyLogin();
        } else if (v == registerLink) {
            host().showRegisterPage();
        }
    }

    @Override
    public void onItemSelected(int position, UserInfo user) {
        // An empty or null token cannot log in, so the account page asks for a password with the
        // name already filled and shows an expiry toast.
        if (TextUtils.isEmpty(user.getToken())) {
            AccountFragment.showExpired(host(), user.getUsername());
            return;
        }
        // Type 1 is this page's token login; AccountFragment uses type 3 with the same bundle
        // keys.
        loginByToken(user, 1);
    }
}
