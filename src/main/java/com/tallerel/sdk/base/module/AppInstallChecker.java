/*
 * Two static helpers around the box app named by BOX_PACKAGE. check reads the app's installed
 * version code only to log it. requestAuth launches the app's main activity with extras naming
 * this game and its login state. Neither keeps state, and requestAuth needs SdkManager to hold an
 * app context.
 */
package com.tallerel.sdk.base.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.common.core.SdkManager;

/**
 * The companion box app (com.btshidai.android): whether it is installed, and asking it to
 * authorize this game. The box answers with the broadcast com.btshidai.android.ACTION_AUTH_RESULT.
 */
public class AppInstallChecker {

    private static final String BOX_PACKAGE = "com.btshidai.android";

    /** Logs the installed box app's version (-1 when it is missing). */
    @SuppressWarnings("deprecation")
    public static void check(Context context) {
        // The value stays -1 when the package is not found, because the lookup throws and the
        // catch leaves it as it is.
        int versionCode = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(BOX_PACKAGE, 0);
            versionCode = info.versionCode;
        } catch (Exception ignored) {
        }
        LogUtil.d("TALLEREL-SDK", "box app version:" + versionCode);
    }

    /**
     * Opens the box app to authorize this game, telling it the package and whether a user is
     * logged in. False when the box app is not installed.
     */
    public static boolean requestAuth(boolean loggedIn) {
        Context context = SdkManager.getAppContext();
        if (context == null) return false;
        // Null here means the package is not installed or has no launchable activity; both report
        // false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BOX_PACKAGE);
        if (intent == null) return false;
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("loggedIn", loggedIn);
        // Starting an activity from a context that is not an activity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // A failed start reports false, the same as a missing app.
            return false;
        }
    }
}
