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
 * Page 19, shown after a failed login: pick a saved account to log in by token (type 3), or go
 * to another login, which is WeChat only when the login is WeChat-only.
 */
public class UserListFragment extends BaseFragment implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener<UserInfo>, UserListAdapter.UserItemListener {

    private UserListAdapter adapter;
    private TextView emptyText;
    private TextView otherLoginLink;
    private List<UserInfo> users = new ArrayList<>();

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
        RecyclerView recyclerView = view.findViewById(ResIds.ResourceId.recycler_view);
        emptyText = view.findViewById(ResIds.ResourceId.empty_text);
        otherLoginLink = view.findViewById(ResIds.ResourceId.other_login_link);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserListAdapter(1);
        adapter.setItemClickListener(this);
        adapter.setUserItemListener(this);
        recyclerView.setAdapter(adapter);
        otherLoginLink.setOnClickListener(this);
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

    private boolean isLoginOnlyWechat() {
        return getArguments() != null && getArguments().getBoolean("loginOnlyWechat");
    }

    private LoginActivity host() {
        return (LoginActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == otherLoginLink) {
            host().showFragment(isLoginOnlyWechat() ? 18 : 17);
        }
    }

    @Override
    public void onItemClicked(int position, UserInfo user) {
        onItemSelected(position, user);
    }

    @Override
    public void onItemSelected(int position, UserInfo user) {
        if (TextUtils.isEmpty(user.getToken())) {
            if (isLoginOnlyWechat()) {
                host().showFragment(18);
            } else {
                AccountFragment.showExpired(host(), user.getUsername());
            }
            return;
        }
        Bundle args = new Bundle();
        args.putString("username", user.getUsername());
        args.putString("token", user.getToken());
        args.putString("userid", user.getUserId());
        host().getPresenter().login(3, args);
    }
}
