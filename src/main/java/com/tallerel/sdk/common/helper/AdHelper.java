package com.tallerel.sdk.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.api.TalleRelSDK;

/**
 * Ad attribution at SDK init: reads the ad sub-channel written into the package and reports the
 * activation for it once per install.
 */
public class AdHelper {

    private static final AdHelper instance = new AdHelper();

    public static AdHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        String channel = HumeSDK.getChannel(context);
        LogUtil.d("TALLEREL-SDK", "ad channel=" + channel);
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("tallerel_ad", Context.MODE_PRIVATE);
        if (!sp.getBoolean("activated", false)) {
            sp.edit().putBoolean("activated", true).apply();
            TalleRelSDK.reportSemInfo(channel, 0, "activate");
        }
    }
}
