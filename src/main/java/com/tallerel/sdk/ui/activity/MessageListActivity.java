/*
 * Shows MessageInfo rows through a MessageAdapter inside BaseListActivity, with a MessagePresenter
 * as presenter. The activity is handed to the adapter and is a View.OnClickListener whose onClick
 * follows the JumpInfo tagged on the clicked view.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.balance.MessagePresenter;
import com.tallerel.sdk.common.base.BaseListActivity;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.entity.MessageInfo;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.redpaper.MessageAdapter;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;

/**
 * The user's messages, page by page; a message's jump button opens its target. Opening the list
 * marks every message so far as read.
 */
public class MessageListActivity extends BaseListActivity<MessagePresenter, MessageInfo> implements View.OnClickListener {

    @Override
    public MessagePresenter initPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResIds.StringIds.tool_messages));
        // Stamped with the current time on every onCreate, including a re-creation after a
        // configuration change.
        LoginSettings.getInstance().setMessageReadTime(System.currentTimeMillis());
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new MessageAdapter(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry a JumpInfo as its tag; any other tag type throws
        // ClassCastException, and a missing tag passes null to AccountHelper.jump.
        AccountHelper.jump((JumpInfo) v.getTag());
    }
}
