/*
 * Finds the app's channel name by scanning the installed APK's zip entries for a marker file under
 * META-INF. The answer is cached in a static field for the life of the process.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    /**
     * Set by the first getChannal call, including when it falls back to the default, so later
     * calls never reopen the APK.
     */
    private static String channel;
    private static final String CHANNEL_START_FLAG = "META-INF/dalan_channel_";
    private static final String UNKNOWN_CHANNEL = "dalan_default";

    /**
     * 从apk中获取渠道信息，如果没有，就返回默认渠道
     */

    public static String getChannal(Context context) {
        if (null != channel) {
           return channel;
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        //原来的apk路径
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose path contains the marker wins, and removing the marker
                // leaves the suffix, so "META-INF/dalan_channel_abc" gives "abc".
                if (entryName.contains(CHANNEL_START_FLAG)) {
                    //META-INF/dalan_channel_XXXX
                    channel = entryName.replace(CHANNEL_START_FLAG, "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }  finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 如果没有在apk中没有配置渠道信息，就使用默认

        if (channel == null || channel.length() <= 0) {
            channel = UNKNOWN_CHANNEL;
        }

        return channel;
    }


}
