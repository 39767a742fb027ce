/*
 * Sends debug lines to Android's log, using a fixed tag when none is given.
 */
package com.tallerel.framework.debug;

import android.util.Log;

/**
 * Debug log of the SDK. Messages without a tag go under TAG.
 */
public class LogUtil {

    private static final String TAG = "TALLEREL-SDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.d(tag, msg == null ? "null" : msg);
    }
}
