/*
 * Presenter that receives broadcasts only while its screen exists. onCreate gathers the actions
 * from setupActions and registers one receiver for them through BroadcastUtil. onDestroy
 * unregisters that receiver, so each onCreate must be paired with an onDestroy.
 */
package com.tallerel.framework.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tallerel.framework.utils.BroadcastUtil;

import java.util.ArrayList;

/**
 * Presenter that listens to in-app broadcasts while its screen lives: the actions added in
 * setupActions are registered in onCreate, handed to handleBroadcast, and dropped in onDestroy.
 */
public class BaseWorkerPresenter<V> extends BasePresenter<V> {

    /**
     * Non-null only while registered.
     */
    private BaseBroadcastReceiver receiver;

    public BaseWorkerPresenter(V view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ArrayList<String> actions = new ArrayList<>();
        setupActions(actions);
        // Registers nothing when no actions are given, and registers only once if onCreate runs
        // twice.
        if (actions.isEmpty() || receiver != null) return;
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        receiver = new BaseBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // The base class logs the action first, then the subclass handles the broadcast.
                handleBroadcast(context, intent);
            }
        };
        BroadcastUtil.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            BroadcastUtil.unregisterMultiReceiver(receiver);
            // Cleared so that a later onCreate can register again.
            receiver = null;
        }
        super.onDestroy();
    }

    /** Called on the main thread for each broadcast of the actions set up. */
    protected void handleBroadcast(Context context, Intent intent) {
    }

    /** Subclasses add the broadcast actions they handle. */
    protected void setupActions(ArrayList<String> actions) {
    }
}
