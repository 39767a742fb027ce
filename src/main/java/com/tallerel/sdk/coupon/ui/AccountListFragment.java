package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.redpaper.UserListAdapter;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 16: the saved accounts to pick from (login type 1, by token), with links to the account,
 * phone, one-key and register pages. An account whose token has expired opens the account page
 * with its name filled in.
 */
public class AccountListFragment extends BaseFragment implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener<UserInfo>, UserListAdapter.UserItemListener {

    private UserListAdapter adapter;
    private TextView emptyText;
    private TextView accountLink;
    private TextView phoneLink;
    private TextView oneKeyLink;
    private TextView registerLink;
    private List<UserInfo> users = new ArrayList<>();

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
        RecyclerView recyclerView = view.findViewById(ResIds.ResourceId.recycler_view);
        emptyText = view.findViewById(ResIds.ResourceId.empty_text);
        accountLink = view.findViewById(ResIds.ResourceId.account_link);
        phoneLink = view.findViewById(ResIds.ResourceId.phone_link);
        oneKeyLink = view.findViewById(ResIds.ResourceId.one_key_link);
        registerLink = view.findViewById(ResIds.ResourceId.register_link);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserListAdapter(1);
        adapter.setItemClickListener(this);
        adapter.setUserItemListener(this);
        recyclerView.setAdapter(adapter);
        accountLink.setOnClickListener(this);
        phoneLink.setOnClickListener(this);
        oneKeyLink.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        showUsers();
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users == null ? new ArrayList<UserInfo>() : users;
        showUsers();
    }

    private void showUsers() {
        if (adapter == null) return;
        adapter.clearDatas();
        adapter.addDatas(users);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private LoginActivity host() {
        return (LoginActivity) getActivity();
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
    public void onItemClicked(int position, UserInfo user) {
        onItemSelected(position, user);
    }

    @Override
    public void onItemSelected(int position, UserInfo user) {
        if (TextUtils.isEmpty(user.getToken())) {
            AccountFragment.showExpired(host(), user.getUsername());
            return;
        }
        Bundle args = new Bundle();
        args.putString("username", user.getUsername());
        args.putString("token", user.getToken());
        args.putString("userid", user.getUserId());
        host().getPresenter().login(1, args);
    }
}
