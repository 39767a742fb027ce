/*
 * Builds the SDK's folder layout and exposes it through static fields. Until init runs, or when
 * there is no app context, every path stays empty.
 */
package com.tallerel.sdk.base.util;

import android.content.Context;

import com.tallerel.sdk.common.core.SdkManager;

import java.io.File;

/**
 * Paths of the SDK's files, set by init under the app's files folder "tallerel". Folders end with
 * a separator.
 */
public class SdkEnvironment {

    public static String imageCacheDir = "";
    public static String screenshotDir = "";
    /** The download service's log file. */
    public static String logPath = "";

    public static void init() {
        Context context = SdkManager.getAppContext();
        if (context == null) return;
        // External app storage is preferred; the internal files folder is used when it is
        // unavailable.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String root = base.getAbsolutePath() + File.separator + "tallerel" + File.separator;
        imageCacheDir = dir(root + "image");
        screenshotDir = dir(root + "screenshot");
        // Example: with base /data/x/files, logPath becomes
        // /data/x/files/tallerel/log/download.log.
        logPath = dir(root + "log") + "download.log";
    }

    private static String dir(String path) {
        File dir = new File(path);
        // An existing folder is left as it is, and the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
