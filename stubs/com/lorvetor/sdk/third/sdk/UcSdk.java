// Stand-in for the channel host's UC Gism report wrapper (com.lorvetor.sdk.third of the host program).
package com.lorvetor.sdk.third.sdk;

import android.app.Application;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismSDK;
import com.lorvetor.sdk.third.base.BaseReportSdk;

import org.json.JSONObject;

public class UcSdk extends BaseReportSdk {

    public UcSdk(Application app, String channelId, JSONObject config) {
        super(app, channelId, config);
    }

    /**
     * Starts Gism with the app values of the report config.
     */
    @Override
    public void init() {
        GismSDK.init(GismConfig.newBuilder(mApp)
                .appID(mConfig.optString("appId"))
                .appName(mConfig.optString("appName"))
                .appChannel(mChannelId)
                .build());
        super.init();
    }
}
