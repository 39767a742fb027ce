/*
 * Starts one named background thread that loads the server config once. A failure is only logged,
 * and start does not wait for the result.
 */
package com.tallerel.sdk.balance;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.common.base.ApiResult;
import com.tallerel.sdk.request.ConfigRequest;

/**
 * Last step of SdkManager.init: loads the server config in the background, so login usually finds
 * it ready (login loads it itself while it is still missing).
 */
public class SdkStarter {

    /**
     * Created eagerly. Each call to start launches a new thread, so calling it twice loads the
     * config twice.
     */
    private static final SdkStarter instance = new SdkStarter();

    public static SdkStarter getInstance() {
        return instance;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResult configResult = new ConfigRequest().loadConfig();
                if (configResult == null || !configResult.isSuccess()) {
                    LogUtil.d("TALLEREL-SDK", "load config failed");
                }
            }
        }, "SdkStarter").start();
    }
}
