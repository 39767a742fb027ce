/*
 * Answers whether the app may write to shared storage. It is always true from API 29. Below that,
 * it is true only when the app context exists and WRITE_EXTERNAL_STORAGE is granted, so it is
 * false before initialization.
 */
package com.tallerel.sdk.lib.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tallerel.sdk.common.core.SdkManager;

/**
 * Runtime permission checks.
 */
public class PermissionChecker {

    /** From Android 10 saving to the gallery needs no storage permission. */
    public static boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 29) return true;
        Context context = SdkManager.getAppContext();
        return context != null && context.checkCallingOrSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
