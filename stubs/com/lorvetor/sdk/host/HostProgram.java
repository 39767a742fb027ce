// Stand-in for the channel host program that loads the plug-in: it creates the plug-in by class name as a
// host does, gives it its params, starts it, and records what the plug-in notifies. The host's other calls
// go straight to getPlugin().
package com.lorvetor.sdk.host;

import android.app.Application;
import android.content.Context;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;

import org.json.JSONObject;

public class HostProgram implements AbsSDKPlugin.PluginListener, AbsSDKPlugin.OnSdkLogoutListener {
    public static final String PLUGIN_CLASS = "com.lorvetor.sdk.plugin.TalleRelSdkPlugin";

    private final Application mApplication;
    private final AbsSDKPlugin mPlugin;
    private UserInfo mLoginUser;
    private String mLoginError;
    private String mPayResult;
    private int mLogoutCount;

    public HostProgram(Application application, JSONObject params) {
        mApplication = application;
        try {
            mPlugin = (AbsSDKPlugin) Class.forName(PLUGIN_CLASS).getConstructor(Context.class).newInstance(application);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + PLUGIN_CLASS, e);
        }
        mPlugin.setParams(params);
        mPlugin.setPluginListener(this);
        mPlugin.setOnSdkLogoutListener(this);
    }

    /**
     * What a host does at start: the application callback, then the SDK init.
     */
    public void start() {
        mPlugin.onApplicationCreate(mApplication);
        mPlugin.onUSDKInit();
    }

    public AbsSDKPlugin getPlugin() {
        return mPlugin;
    }

    /**
     * The user of the last login success, null after a logout.
     */
    public UserInfo getLoginUser() {
        return mLoginUser;
    }

    public String getLoginError() {
        return mLoginError;
    }

    /**
     * "success", "cancel" or "failed: " and the message; null before any result.
     */
    public String getPayResult() {
        return mPayResult;
    }

    public int getLogoutCount() {
        return mLogoutCount;
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        mLoginUser = user;
        mLoginError = null;
    }

    @Override
    public void onLoginFailed(String msg) {
        mLoginError = msg;
    }

    @Override
    public void onPaySuccess() {
        mPayResult = "success";
    }

    @Override
    public void onPayFailed(String msg) {
        mPayResult = "failed: " + msg;
    }

    @Override
    public void onPayCancel() {
        mPayResult = "cancel";
    }

    @Override
    public void onLogout(UserInfo user) {
        mLogoutCount++;
        mLoginUser = null;
        mPlugin.setCurrentUser(null);
    }
}
