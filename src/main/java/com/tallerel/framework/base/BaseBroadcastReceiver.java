/*
 * Base class for the framework's broadcast receivers. It only logs each action, so subclasses add
 * handling after calling super.
 */
package com.tallerel.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallerel.framework.debug.LogUtil;

/**
 * Receiver of the SDK's broadcasts; subclasses call super, which logs the action.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is logged as action "null" instead of throwing.
        LogUtil.d("BroadcastReceiver", "action:" + (intent == null ? null : intent.getAction()));
    }
}
