/*
 * Wrappers over android.util.Log with a fixed tag; each one drops the message unless the module's
 * BuildConfig.DEBUG is true.
 */
package com.seldalor.common_utils;

import android.util.Log;

/**
 * Log helper of the modules; quiet unless the build is a debug one.
 */
public class HmLogUtils {
    private static final String TAG = "dlhm";

    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
