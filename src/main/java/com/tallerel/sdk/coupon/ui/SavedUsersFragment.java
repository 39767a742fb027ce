/*
 * The base for pages that list saved accounts in a RecyclerView. setUsers may run before or after
 * the view exists: the list is stored, and showUsers refills the adapter only once onViewCreated
 * has built it, showing the empty text for an empty list. Row clicks from the adapter are
 * forwarded to onItemSelected, which subclasses supply, and loginByToken builds the username,
 * token and userid bundle for the host presenter.
 */
package com.tallerel.sdk.coupon.ui;

import android.os.Bundle;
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
 * A login page listing the saved accounts (recycler_view, empty_text); a click on an item is
 * handled as onItemSelected.
 */
abstract class SavedUsersFragment extends BaseFragment implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener<UserInfo>, UserListAdapter.UserItemListener {

    private UserListAdapter adapter;
    private TextView emptyText;
    /**
     * Never null; setUsers replaces a null list with an empty one.
     */
    private List<UserInfo> users = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(ResIds.ResourceId.recycler_view);
        emptyText = view.findViewById(ResIds.ResourceId.empty_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserListAdapter(1);
        adapter.setItemClickListener(this);
        adapter.setUserItemListener(this);
        recyclerView.setAdapter(adapter);
        // Shows a list that was set before the view existed.
        showUsers();
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users == null ? new ArrayList<UserInfo>() : users;
        showUsers();
    }

    private void showUsers() {
        // The adapter and emptyText are bound together in onViewCreated, so this check covers
        // both.
        if (adapter == null) return;
        // Clears before adding, so repeated calls replace the rows rather than append to them.
        adapter.clearDatas();
        adapter.addDatas(users);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected LoginActivity host() {
        return (LoginActivity) getActivity();
    }

    @Override
    public void onItemClicked(int position, UserInfo user) {
        onItemSelected(position, user);
    }

    /** Logs the user in by token with the given login type. */
    protected void loginByToken(UserInfo user, int type) {
        // The same keys as AccountFragment's token login; only the type differs by caller.
        Bundle args = new Bundle();
        args.putString("username", user.getUsername());
        args.putString("token", user.getToken());
        args.putString("userid", user.getUserId());
        host().getPresenter().login(type, args);
    }
}
