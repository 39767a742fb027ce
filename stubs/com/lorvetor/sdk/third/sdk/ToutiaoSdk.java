// Stand-in for the channel host's Bytedance/Toutiao report wrapper (com.lorvetor.sdk.third of the host program).
package com.lorvetor.sdk.third.sdk;

import android.app.Application;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.lorvetor.sdk.third.base.BaseReportSdk;

import org.json.JSONObject;

public class ToutiaoSdk extends BaseReportSdk {

    public ToutiaoSdk(Application app, String channelId, JSONObject config) {
        super(app, channelId, config);
    }

    /**
     * Reads the device's OAID itself and reports it.
     */
    public void setOaid() {
        DeviceID.getOAID(mApp, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                setOaid(result);
            }

            @Override
            public void onOAIDGetError(Throwable error) {
                report("oaidError");
            }
        });
    }
}
