/*
 * Logs, at debug level under the TALLEREL-SDK tag, the channel HumeSDK reads for the given
 * context; the single eager instance keeps no state, so init may be called again.
 */
package com.tallerel.sdk.common.helper;

import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;
import com.tallerel.framework.debug.LogUtil;

/**
 * Ad attribution at SDK init: reads the ad sub-channel written into the package, the one that
 * TalleRelSDK.getTChannelId hands to the game.
 */
public class AdHelper {

    private static final AdHelper instance = new AdHelper();

    public static AdHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        LogUtil.d("TALLEREL-SDK", "ad channel=" + HumeSDK.getChannel(context));
    }
}
