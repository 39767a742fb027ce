/*
 * Reads the app id that the game declares in its manifest meta-data under a fixed key.
 */
package com.seldalor.common_utils;

import android.content.Context;

public class SdkUtils {
    private static final String UNION_APP_ID = "DL_APPID";

    /**
     * The app id from the manifest meta-data, "" when absent.
     */
    public static String getAppId(Context context) {
        return XmlUtil.getXmlTagWithKey(context, UNION_APP_ID);
    }
}
