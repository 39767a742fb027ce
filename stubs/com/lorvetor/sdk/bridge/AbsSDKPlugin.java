// Stand-in for the channel host's plug-in base class (com.lorvetor.sdk.bridge of the host program that loads
// the plug-in). It keeps the current user and Activity, reads its params from what the driver gives it
// (setParams) and hands the notify* calls to the driver's PluginListener.
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;

import org.json.JSONObject;

public abstract class AbsSDKPlugin {
    private static final String TAG = "lorvetor";
    private static final String SP_NAME = "lorvetor_host";

    /**
     * The driver's side: what the plug-in notifies.
     */
    public interface PluginListener {
        void onLoginSuccess(UserInfo user);

        void onLoginFailed(String msg);

        void onPaySuccess();

        void onPayFailed(String msg);

        void onPayCancel();
    }

    /**
     * Told when the user is logged out from inside the SDK (its float menu or pages).
     */
    public interface OnSdkLogoutListener {
        void onLogout(UserInfo user);
    }

    private final Context mContext;
    private JSONObject mParams = new JSONObject();
    private PluginListener mPluginListener;
    private OnSdkLogoutListener mOnSdkLogoutListener;
    private UserInfo mCurrentUser;
    private Activity mCurrentActivity;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    /**
     * The plug-in's params: appId (long), appKey, orientation (int), ignoreRequestPermission (int),
     * channelId, and sdkParams (the report SDK config, an object or its JSON text).
     */
    public void setParams(JSONObject params) {
        mParams = params == null ? new JSONObject() : params;
    }

    public void setPluginListener(PluginListener listener) {
        mPluginListener = listener;
    }

    public void setOnSdkLogoutListener(OnSdkLogoutListener listener) {
        mOnSdkLogoutListener = listener;
    }

    public void onApplicationCreate(Application application) {
    }

    public void onUSDKInit() {
    }

    public abstract void login(Activity activity);

    public void loginSingle(Activity activity, String unionUserId) {
    }

    public void logout(Activity activity) {
        mCurrentUser = null;
    }

    public abstract void pay(Activity activity, PayInfo payInfo);

    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
    }

    public void onEnterGame(RoleInfo roleInfo) {
    }

    public void onRoleCreate(RoleInfo roleInfo) {
    }

    public void onRoleInfoChange(RoleInfo roleInfo) {
    }

    public void onCreate(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    public void setCurrentUser(UserInfo user) {
        mCurrentUser = user;
    }

    protected String getSDKParams() {
        return mParams.optString("sdkParams", "");
    }

    protected long getAppId() {
        return mParams.optLong("appId");
    }

    protected String getAppKey() {
        return mParams.optString("appKey", "");
    }

    protected int getOrientation() {
        return mParams.optInt("orientation");
    }

    protected int getIgnoreRequestPermission() {
        return mParams.optInt("ignoreRequestPermission");
    }

    protected String getChannelId() {
        return mParams.optString("channelId", "");
    }

    protected OnSdkLogoutListener getOnSdkLogoutListener() {
        return mOnSdkLogoutListener;
    }

    protected void notifyLoginSuccess(UserInfo user) {
        if (mPluginListener != null) {
            mPluginListener.onLoginSuccess(user);
        }
    }

    protected void notifyLoginFailed(String msg) {
        if (mPluginListener != null) {
            mPluginListener.onLoginFailed(msg);
        }
    }

    protected void notifyPaySuccess() {
        if (mPluginListener != null) {
            mPluginListener.onPaySuccess();
        }
    }

    protected void notifyPayFailed(String msg) {
        if (mPluginListener != null) {
            mPluginListener.onPayFailed(msg);
        }
    }

    protected void notifyPayCancel() {
        if (mPluginListener != null) {
            mPluginListener.onPayCancel();
        }
    }

    protected void debug(String msg) {
        Log.d(TAG, msg);
    }

    protected void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    protected boolean checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    protected long getLongFromSp(String key, long defValue) {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    protected void putLongToSp(String key, long value) {
        mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
