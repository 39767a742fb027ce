/*
 * Supplies default download settings: a "download" folder under the app's files and a fixed
 * timeout.
 */
package com.tallerel.framework.download;

import android.content.Context;

import com.tallerel.framework.download.core.IConfig;

import java.io.File;

/**
 * Default settings: downloads go to the app's files folder "download".
 */
public class DownloadConfig implements IConfig {

    private final String downloadDir;

    public DownloadConfig(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the folder moves
        // to internal storage.
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // Ends with a separator because BaseDownloadService appends the file name to this string
        // directly.
        downloadDir = dir.getAbsolutePath() + File.separator;
    }

    @Override
    public String getDownloadDir() {
        return downloadDir;
    }

    @Override
    public int getTimeout() {
        // 15000 ms, used for both the connect and the read timeout.
        return 15000;
    }
}
