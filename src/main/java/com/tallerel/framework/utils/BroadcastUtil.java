/*
 * Keeps an in-memory map from each receiver to its filters and delivers intents to those receivers
 * without going through the system. sendBroadcast picks the matching receivers under the map's
 * lock. It then posts one main-thread task that calls them in registration order, passing the
 * Context from FwManager and skipping any receiver unregistered meanwhile. The sys methods instead
 * hand receivers to that Context, so each kind of registration is undone only by its own
 * unregister method.
 */
package com.tallerel.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tallerel.framework.FwManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-process broadcasts: registerReceiver/unregisterMultiReceiver/sendBroadcast never leave the
 * app, and receivers get them on the main thread. registerSysReceiver/unregisterSysReceiver register
 * with the system, for broadcasts sent by other apps.
 */
public class BroadcastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Locked on itself everywhere; LinkedHashMap keeps first-registration order, which is the
     * order receivers are called in.
     */
    private static final Map<BroadcastReceiver, ArrayList<IntentFilter>> receivers = new LinkedHashMap<>();

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) return;
        synchronized (receivers) {
            // A repeat registration appends its filter rather than replacing the list, so one
            // unregisterMultiReceiver call drops them all.
            ArrayList<IntentFilter> filters = receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>();
                receivers.put(receiver, filters);
            }
            filters.add(filter);
        }
    }

    /** Removes the receiver with every filter it was registered with. */
    public static void unregisterMultiReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    /** Each receiver whose filters match the action gets the intent once, on the main thread. */
    public static void sendBroadcast(final Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        // Matches are copied out under the lock, so onReceive never runs while it is held and may
        // itself register or unregister.
        final ArrayList<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (receivers) {
            for (Map.Entry<BroadcastReceiver, ArrayList<IntentFilter>> entry : receivers.entrySet()) {
                for (IntentFilter filter : entry.getValue()) {
                    if (filter.matchAction(intent.getAction())) {
                        targets.add(entry.getKey());
                        // One matching filter is enough; a receiver with two filters for the
                        // action is still called once.
                        break;
                    }
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    boolean registered;
                    synchronized (receivers) {
                        registered = receivers.containsKey(receiver);
                    }
                    // One unregistered by an earlier receiver of this broadcast is skipped.
                    if (registered) {
                        receiver.onReceive(FwManager.getContext(), intent);
                    }
                }
            }
        });
    }

    /** A system registration, exported because the broadcasts come from other apps. */
    public static void registerSysReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = FwManager.getContext();
        if (context == null || receiver == null) return;
        // API 33 added the export flag to registerReceiver; older releases take the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterSysReceiver(BroadcastReceiver receiver) {
        Context context = FwManager.getContext();
        if (context == null || receiver == null) return;
        try {
            // The system throws IllegalArgumentException for a receiver it does not hold, so
            // calling this twice is harmless.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
