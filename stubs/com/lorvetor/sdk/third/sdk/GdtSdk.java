// Stand-in for the channel host's Tencent GDT report wrapper (com.lorvetor.sdk.third of the host program).
package com.lorvetor.sdk.third.sdk;

import android.app.Application;

import com.lorvetor.sdk.third.base.BaseReportSdk;

import org.json.JSONObject;

public class GdtSdk extends BaseReportSdk {

    public GdtSdk(Application app, String channelId, JSONObject config) {
        super(app, channelId, config);
    }

    /**
     * The start report; isSecondDayOpen marks a start on the day after the first one.
     */
    public void gdtStartAppLog(boolean isSecondDayOpen) {
        report("startApp:" + isSecondDayOpen);
    }
}
