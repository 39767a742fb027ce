/*
 * Gathers the parameter maps that the HTTP layer sends. Each getter returns whatever map BHttpUtil
 * or DeviceInfo hands back. getCommonParams nests five of these maps under fixed keys, and
 * getDebugInfo builds a separate flat map of app, SDK and device identifiers for debugging.
 */
package com.seldalor.http_common.utils;

import android.content.Context;
import android.os.Build;

import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.PackageUtils;
import com.seldalor.common_utils.SdkUtils;
import com.seldalor.http_common.BHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {

    //调试公参
    public static Map<String, Object> getDebugInfo(Context context) {
        String appId = SdkUtils.getAppId(context);
        String sdkVersion = DeviceInfo.getInstance().getSdkVersion();
        String imei = StaticInfo.getIMEI(context);
        // A new map is built on every call, so callers may add to it or change it.
        HashMap<String, Object> other = new HashMap<>();
        other.put("appId", appId);
        other.put("sdkVersion", sdkVersion);
        other.put("imei", imei);
        other.put("systemVersion", Build.VERSION.RELEASE);
        other.put("application_version", PackageUtils.getVersionCode(context));
        return other;
    }

    public static Map<String, Object> getOtherParams() {
        return BHttpUtil.getOthers();
    }


    public static Map<String, Object> getDeviceParams() {
        return DeviceInfo.getInstance().getCommonDeviceData();
    }

    public static Map<String, Object> getChannelParams() {
        return BHttpUtil.getChannelPlatform();
    }

    public static Map<String, Object> getGameParams() {
        return BHttpUtil.getGameInfo();
    }

    public static Map<String, Object> getRoleParams() {
        return BHttpUtil.getRole();
    }

    public static Map<String, Object> getLumenRoleParams() {
        return BHttpUtil.getLumenRole();
    }


    //返回 other、channel_platform、getGameInfo、device、role 五组参数的组合
    public static Map<String, Object> getCommonParams() {
        // Receivers of this map read these exact key strings, including the literal "getGameInfo",
        // so renaming a key changes the payload they get. Every call builds a new outer map around
        // the five delegate maps.
        Map<String, Object> params = new HashMap<>();
        params.put("other", getOtherParams());
        params.put("channel_platform", getChannelParams());
        params.put("getGameInfo", getGameParams());
        params.put("device", getDeviceParams());
        params.put("role", getRoleParams());
        return params;
    }
}
