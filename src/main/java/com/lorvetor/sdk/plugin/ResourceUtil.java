/*
 * Reads a text asset for the plug-in and decodes it as UTF-8. Any failure, such as a missing file
 * or an I/O error, prints its stack trace and yields an empty string.
 */
package com.lorvetor.sdk.plugin;

import android.content.Context;

import com.seldalor.common_utils.FileUtil;

import java.nio.charset.StandardCharsets;

public class ResourceUtil {

    /**
     * The whole text of an asset file in UTF-8, "" when it cannot be read.
     */
    public static String getFileFromAssets(Context context, String fileName) {
        try {
            // readFile closes the asset stream itself, on success and on failure.
            return new String(FileUtil.readFile(context.getAssets().open(fileName)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
