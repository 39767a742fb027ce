/*
 * Binds UserInfo items from BaseRecyclerAdapter's data to rows that show the username and a login
 * label. The label's listener is set again on every bind and captures that bind's position and
 * item. Whatever the row's own tap does is left to BaseRecyclerAdapter through the super call.
 */
package com.tallerel.sdk.redpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.support.util.ResIds;

/**
 * Rows of saved accounts. userType 0 is the dropdown row (the name only); any other type adds a
 * login button that reports the row to the UserItemListener. A tap on the row goes to the item
 * click listener.
 */
public class UserListAdapter extends BaseRecyclerAdapter<UserInfo, UserListAdapter.UserViewHolder> {

    /**
     * Fixed at construction, and 0 hides the login label in every row.
     */
    private final int userType;
    private UserItemListener userItemListener;

    public UserListAdapter(int userType) {
        this.userType = userType;
    }

    public void setUserItemListener(UserItemListener userItemListener) {
        // Can be set or replaced at any time, because handlers read the field when tapped, so rows
        // bound earlier still reach the new listener.
        this.userItemListener = userItemListener;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ResIds.LayoutIds.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, final int position) {
        // The super call runs first so the base adapter's own binding still happens.
        super.onBindViewHolder(holder, position);
        final UserInfo item = getDataAtIndex(position);
        holder.nameText.setText(item.getUsername());
        // Visibility is set on every bind, because a reused holder keeps the state of the row it
        // showed before.
        holder.loginText.setVisibility(userType == 0 ? View.GONE : View.VISIBLE);
        holder.loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the login label does nothing.
                if (userItemListener != null) {
                    userItemListener.onItemSelected(position, item);
                }
            }
        });
    }

    public interface UserItemListener {
        void onItemSelected(int position, UserInfo user);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView loginText;

        UserViewHolder(View itemView) {
            super(itemView);
            // The casts expect the item_user layout to hold TextViews under these ids.
            nameText = (TextView) itemView.findViewById(ResIds.ResourceId.tv_username);
            loginText = (TextView) itemView.findViewById(ResIds.ResourceId.tv_login);
        }
    }
}
