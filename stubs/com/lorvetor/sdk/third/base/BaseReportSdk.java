// Stand-in for the channel host's ad-attribution report wrapper (com.lorvetor.sdk.third of the host program
// that loads the plug-in). It sends nothing: each report is only logged.
package com.lorvetor.sdk.third.base;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.lorvetor.sdk.api.RoleInfo;

import org.json.JSONObject;

public abstract class BaseReportSdk {
    protected final Application mApp;
    protected final String mChannelId;
    protected final JSONObject mConfig;

    protected BaseReportSdk(Application app, String channelId, JSONObject config) {
        mApp = app;
        mChannelId = channelId;
        mConfig = config;
    }

    protected void report(String event) {
        Log.d("report", getClass().getSimpleName() + " " + event);
    }

    public void init() {
        report("init");
    }

    public void setOaid(String oaid) {
        report("oaid:" + oaid);
    }

    public void onCreate(Activity activity) {
        report("onCreate");
    }

    public void onResume(Activity activity) {
        report("onResume");
    }

    public void onPause(Activity activity) {
        report("onPause");
    }

    public void onDestroy(Activity activity) {
        report("onDestroy");
    }

    public void register(String userId) {
        report("register:" + userId);
    }

    public void loginSuccess(String userId) {
        report("loginSuccess:" + userId);
    }

    public void loginFailed() {
        report("loginFailed");
    }

    public void payOder() {
        report("payOrder");
    }

    /**
     * price in yuan, value in fen, num the number bought.
     */
    public void paySuccess(int price, int value, int num) {
        report("paySuccess:" + price + "/" + value + "/" + num);
    }

    public void payFailed(int price, int value, int num) {
        report("payFailed:" + price + "/" + value + "/" + num);
    }

    public void onRoleInfoChange(RoleInfo roleInfo) {
        report("roleInfoChange:" + (roleInfo == null ? "" : roleInfo.getRoleId()));
    }

    public void exit() {
        report("exit");
    }
}
