/*
 * Reads and writes string and boolean values in one private SharedPreferences file. All callers in
 * the modules share this file, and it is opened by name on every call.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The modules' own preferences file.
 */
public class PreferenceUtil {
    private static final String PREFERENCE_NAME = "dlhm_preference";

    private static SharedPreferences getPreferences(Context context) {
        // Every module's keys share this one file, so a new key must not clash with an existing
        // one such as StaticInfo's device id key.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
