/*
 * Keeps one process-wide Context for framework utilities that take no Context. init must run
 * before those utilities are used, because getContext is null until then.
 */
package com.tallerel.framework;

import android.content.Context;

/**
 * Entry of the framework library. init keeps the application context for the utils whose calls
 * take no Context (ToastUtil, BroadcastUtil, NetWorkUtil).
 */
public class FwManager {

    /**
     * Shared by all callers and replaced on each init.
     */
    private static Context appContext;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        appContext = app != null ? app : context;
    }

    /** The application context given to init, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
