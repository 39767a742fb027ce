/*
 * A focusable popup that lists users in a vertical RecyclerView. The popup registers itself as the
 * adapter's item-click and user-item listener and forwards both events to a single
 * UserSelectListener. Callers create it, set the listener and call setUsers, which refills the
 * adapter and picks the popup height from the user count.
 */
package com.tallerel.sdk.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.redpaper.UserListAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserListPopup extends PopupWindow implements BaseRecyclerAdapter.OnItemClickListener<UserInfo>, UserListAdapter.UserItemListener {
    private final RecyclerView recyclerView;
    private final UserListAdapter adapter;
    /**
     * Starts empty and keeps the last non-null list given to setUsers.
     */
    private List<UserInfo> users=new ArrayList<>();
    public interface UserSelectListener {
        void onItemSelected(int position, UserInfo user);
        void onItemLongClicked(int position, UserInfo user);
    }

    /**
     * Optional; each callback checks for null, so events are dropped while it is unset.
     */
    public UserSelectListener selectListener;
    public UserListPopup(Activity activity, int userType) {
        View view = LayoutInflater.from(activity).inflate(ResIds.LayoutIds.user_list_popup, null,false);
        recyclerView= view.findViewById(ResIds.ResourceId.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new UserListAdapter(userType);
        adapter.setItemClickListener(this);
        adapter.setUserItemListener(this);
        recyclerView.setAdapter(adapter);

        setContentView(view);

        // 其他设置
        setFocusable(true);
        //设置窗口背景透明
        setBackgroundDrawable(new ColorDrawable(0));
        // 点击外部可以关闭
        setOutsideTouchable(true);
        // 可以响应点击事件
        setTouchable(true);
    }

    /**
     * A null list keeps the previous users. With more than 5 users the height is capped at 170 dp
     * and the list scrolls. Otherwise WRAP_CONTENT sizes the popup to its rows.
     */
    public void setUsers(List<UserInfo> users) {
        if(users!=null)
            this.users = users;
        // Clearing before adding replaces the rows rather than appending to them, so passing null
        // reloads the same list.
        adapter.clearDatas();
        adapter.addDatas(this.users);
        setHeight(this.users.size()>5? ChannelUtil.dp2px(170.0F):ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(int position, UserInfo user) {
        if(selectListener!=null)
            selectListener.onItemLongClicked(position,user);
    }

    @Override
    public void onItemSelected(int position, UserInfo user) {
        // Passes on the adapter's position and user unchanged.
        if(selectListener!=null)
            selectListener.onItemSelected(position,user);
    }

    public void setSelectListener(UserSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
