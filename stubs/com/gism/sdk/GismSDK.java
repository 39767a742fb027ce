// Stand-in for the UC Gism SDK (com.gism.sdk). It reports nothing; the OAID comes from the Android-OAID
// stand-in once the SDK has been started, and a request made before that is answered at init.
package com.gism.sdk;

import com.gism.sdk.callback.onOaidGetCallback;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

import java.util.ArrayList;
import java.util.List;

public class GismSDK {
    private static GismConfig sConfig;
    private static final List<onOaidGetCallback> sPending = new ArrayList<>();

    public static synchronized void init(GismConfig config) {
        sConfig = config;
        for (onOaidGetCallback callback : sPending) {
            answer(callback);
        }
        sPending.clear();
    }

    public static synchronized boolean isInit() {
        return sConfig != null;
    }

    public static synchronized void getOaid(onOaidGetCallback callback) {
        if (sConfig == null) {
            sPending.add(callback);
        } else {
            answer(callback);
        }
    }

    private static void answer(final onOaidGetCallback callback) {
        DeviceID.getOAID(sConfig.application, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                callback.onOaidGet(result);
            }

            @Override
            public void onOAIDGetError(Throwable error) {
                callback.onOaidGet("");
            }
        });
    }
}
