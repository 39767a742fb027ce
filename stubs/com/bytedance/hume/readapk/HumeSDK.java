// Stand-in for the Bytedance "Hume" channel reader (com.bytedance.hume.readapk.HumeSDK), which
// reads the ad sub-channel that the ad platform writes into the APK signing block. Not served by
// any registry here; this one reads nothing and answers no sub-channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /**
     * The ad sub-channel of the installed package, or null when it carries none.
     */
    public static String getChannel(Context context) {
        return null;
    }

    public static String getVersion() {
        return "stub";
    }
}
