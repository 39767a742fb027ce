// Stand-in for the channel host's Baidu OCPC report wrapper (com.lorvetor.sdk.third of the host program).
package com.lorvetor.sdk.third.sdk;

import android.app.Application;

import com.lorvetor.sdk.third.base.BaseReportSdk;

import org.json.JSONObject;

public class BaiduSdk extends BaseReportSdk {

    public BaiduSdk(Application app, String channelId, JSONObject config) {
        super(app, channelId, config);
    }
}
