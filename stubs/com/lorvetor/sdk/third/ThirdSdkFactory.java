// Stand-in for the channel host's report SDK factory (com.lorvetor.sdk.third of the host program that loads
// the plug-in). The SDK params carry the report config as {"report": {"type": "baidu|gdt|toutiao|uc", ...}}.
package com.lorvetor.sdk.third;

import android.app.Application;
import android.text.TextUtils;

import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.sdk.BaiduSdk;
import com.lorvetor.sdk.third.sdk.GdtSdk;
import com.lorvetor.sdk.third.sdk.ToutiaoSdk;
import com.lorvetor.sdk.third.sdk.UcSdk;

import org.json.JSONObject;

public class ThirdSdkFactory {
    private Application mApp;
    private String mChannelId;

    public void setApp(Application app) {
        mApp = app;
    }

    public void setPackageChannelId(String channelId) {
        mChannelId = channelId;
    }

    public boolean isIncludeReportConfig(String sdkParams) {
        return getReportConfig(sdkParams) != null;
    }

    /**
     * The report SDK the params name, null when they name none.
     */
    public BaseReportSdk createSdk(String sdkParams) {
        JSONObject config = getReportConfig(sdkParams);
        if (config == null) {
            return null;
        }
        switch (config.optString("type")) {
            case "baidu":
                return new BaiduSdk(mApp, mChannelId, config);
            case "gdt":
                return new GdtSdk(mApp, mChannelId, config);
            case "toutiao":
                return new ToutiaoSdk(mApp, mChannelId, config);
            case "uc":
                return new UcSdk(mApp, mChannelId, config);
            default:
                return null;
        }
    }

    private static JSONObject getReportConfig(String sdkParams) {
        if (TextUtils.isEmpty(sdkParams)) {
            return null;
        }
        try {
            JSONObject report = new JSONObject(sdkParams).optJSONObject("report");
            return report != null && !TextUtils.isEmpty(report.optString("type")) ? report : null;
        } catch (Exception e) {
            return null;
        }
    }
}
