/*
 * Holds the SDK's process-wide state in static fields: the application Context, the caller's
 * SdkConfig, a Bundle of extras, role info and the login, pay, VIP and privacy listeners. init
 * must run before the rest. It stores the context and config, creates the extras Bundle and starts
 * the helpers in a fixed order, setting the initialized flag last. The getters that read sdkConfig
 * fall back to fixed defaults while it is null. getOaid blocks the caller until DeviceIdHelper
 * reports ready.
 */
package com.tallerel.sdk.common.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tallerel.framework.FwManager;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.base.util.SdkEnvironment;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.base.module.AppInstallChecker;
import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnOpenVipListener;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.OnPrivacyListener;
import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.balance.SdkStarter;
import com.tallerel.sdk.common.download.DownloadManager;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.common.helper.AdHelper;
import com.tallerel.sdk.common.helper.DeviceIdHelper;

import java.util.List;

public class SdkManager {

    private static Context appContext;//全局应用Context
    private static SdkConfig sdkConfig;
    private static Bundle extras;
    private static RoleInfo roleInfo;

    private static OnLoginListener loginListener;
    private static OnPayListener payListener;

    private static OnOpenVipListener vipListener;
    private static OnPrivacyListener privacyListener;

    private static boolean initialized;
    private static DownloadManager.DownloadHandle downloadHandle;

    public static void init(Context context, SdkConfig config) {

        // The application Context is kept rather than the one passed in, so the static field does
        // not hold on to an Activity.
        appContext = context.getApplicationContext();
        sdkConfig = config;
        // Any channel id already in the config is overwritten with the one from ChannelUtil, and
        // getChannelId returns this value afterwards.
        sdkConfig.setChannelId(ChannelUtil.getChannelId());
        // A new Bundle is made on each init, so values stored in extras before a repeated init are
        // dropped.
        extras = new Bundle();
        AccountHelper.trackActivities(appContext);

        ResIds.init(context);

        // ResIds is initialised before the ids read from the clipboard are added to it; a null or
        // empty list adds nothing.
        List<String> clipboardIds = ClipboardUtil.readIds(context);
        if (clipboardIds != null && clipboardIds.size() > 0)
        {
            for (String clipboardId : clipboardIds)
            {
                ResIds.add(clipboardId);
            }
        }

        FwManager.init(context);
        // SdkEnvironment is set up before the download service is bound below, and that service
        // takes its log path from SdkEnvironment.logPath.
        SdkEnvironment.init();

        DeviceIdHelper.getInstance().init(context,null);
        initDownload();
        AdHelper.getInstance().init(appContext);
        AppInstallChecker.check(context);

        SdkStarter.getInstance().start();

        // Set only after every step has returned, so an exception in any of them leaves
        // isInitialized false.
        initialized = true;
    }

    public static long getAppId() {
        if (sdkConfig != null)
            return sdkConfig.getAppId();
        else
            return 0;
    }

    public static String getAppKey() {
        if (sdkConfig != null)
            return sdkConfig.getAppKey();
        else
            return null;
    }

    public static Bundle getExtras() {
        return extras;
    }

    /**
     * Before init, or when no config was given, the channel id is "10000".
     */
    public static String getChannelId() {
        if (sdkConfig != null)
            return sdkConfig.getChannelId();
        else
            return "10000";
    }

    /**
     * Key under which the saved account of this channel is found (the channel id).
     */
    public static String getChannelUserKey() {
        return getChannelId();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static int getIgnoreRequestPermission() {
        if (sdkConfig != null)
            return sdkConfig.getIgnoreRequestPermission();
        else
            return 0;
    }

    /**
     * Blocks the calling thread until DeviceIdHelper is ready. wait() releases the monitor and
     * only returns once something notifies on that same instance, or spuriously, so it is repeated
     * until ready. An interrupt is printed and the code goes on to read the id anyway.
     */
    public static String getOaid() {
        // 等待设备标识获取完成
        synchronized (DeviceIdHelper.getInstance())
        {
            while (!DeviceIdHelper.getInstance().isReady())
            {
                try {
                    DeviceIdHelper.getInstance().wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        // Read after the lock is released; after an interrupt this may run before the helper is
        // ready.
        String oaid = DeviceIdHelper.getInstance().getOaid();
        // An empty or null id from the helper falls back to the one in SdkConfig, if a config
        // exists.
        if (TextUtils.isEmpty(oaid) && sdkConfig != null) {
        	oaid = sdkConfig.getOaid();
        }
        // Never returns null: the result is "" when neither source has an id.
        return (oaid == null || TextUtils.isEmpty(oaid)) ? "" : oaid;

    }

    public static OnLoginListener getLoginListener() {
        return loginListener;
    }

    public static OnOpenVipListener getVipListener() {
        return vipListener;
    }

    public static OnPayListener getPayListener() {
        return payListener;
    }

    public static OnPrivacyListener getPrivacyListener() {
        return privacyListener;
    }

    public static int getOrientation() {
        if (sdkConfig != null)
            return sdkConfig.getOrientation();
        else
            return 0;
    }

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initDownload() {
        // Binds again when there is no handle yet, including after an earlier bind returned null,
        // or when the service is not connected at the moment.
        if (downloadHandle == null || !DownloadManager.isServiceBound()) {
            downloadHandle = DownloadManager.bindDownloadService(appContext, null);
        }
    }

    public static void setLoginListener(OnLoginListener loginListener) {
        SdkManager.loginListener = loginListener;
    }

    public static void setPayListener(OnPayListener payListener) {
        SdkManager.payListener = payListener;
    }

    public static void setVipListener(OnOpenVipListener vipListener) {
        SdkManager.vipListener = vipListener;
    }

    public static void setPrivacyListener(OnPrivacyListener privacyListener) {
        SdkManager.privacyListener = privacyListener;
    }

    public static void setPayReport(int isPayReport) {
        // Writes into the Bundle that init creates.
        extras.putInt("isPayReport", isPayReport);
    }

    public static void setRoleInfo(RoleInfo roleInfo) {
        SdkManager.roleInfo = roleInfo;
    }
}
