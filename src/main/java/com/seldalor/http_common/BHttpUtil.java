/*
 * Builds the groups of common request parameters as new HashMaps on each call. Every value is read
 * from the BaseSdkInfo and DeviceInfo singletons at call time, so a map is a snapshot and does not
 * follow later logins or role changes. Callers merge the groups they need; getRole and
 * getLumenRole give the same role data under two key schemes.
 */
package com.seldalor.http_common;

import android.app.Activity;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.ChannelUtils;
import com.seldalor.common_utils.PackageUtils;
import com.seldalor.dlhm_base.BaseSdkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The groups of common request parameters, built from the session BaseSdkInfo keeps. Values not
 * known yet (no Activity, no user, no role) are "".
 */
public class BHttpUtil {

    /**
     * Request time, SDK version and the union user id. The user id is "" before login.
     */
    public static Map<String, Object> getOthers() {
        Map<String, Object> map = new HashMap<>();
        SdkUserInfo userInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        // Unix time in whole seconds: 12345 ms gives 12, because long division drops the
        // remainder.
        map.put("timestamp", System.currentTimeMillis() / 1000);
        map.put("sdk_version", DeviceInfo.getInstance().getSdkVersion());
        map.put("union_user_id", userInfo == null ? "" : orEmpty(userInfo.getUnion_user_id()));
        return map;
    }

    /**
     * Channel from the current Activity, plus a platform value that is always "android".
     */
    public static Map<String, Object> getChannelPlatform() {
        Map<String, Object> map = new HashMap<>();
        Activity activity = BaseSdkInfo.getInstance().getContext();
        map.put("channel", activity == null ? "" : ChannelUtils.getChannal(activity));
        map.put("platform", "android");
        return map;
    }

    public static Map<String, Object> getGameInfo() {
        Map<String, Object> map = new HashMap<>();
        Activity activity = BaseSdkInfo.getInstance().getContext();
        map.put("app_id", orEmpty(BaseSdkInfo.getInstance().getAppId()));
        map.put("package_name", activity == null ? "" : activity.getPackageName());
        // A missing Activity gives the number 0 here, while the string fields fall back to "".
        map.put("version_code", activity == null ? 0 : PackageUtils.getVersionCode(activity));
        return map;
    }

    /**
     * The role in snake_case keys, including the server zone fields that getLumenRole leaves out.
     * With no role set, all seven values are "".
     */
    public static Map<String, Object> getRole() {
        Map<String, Object> map = new HashMap<>();
        SdkRoleInfo role = BaseSdkInfo.getInstance().getSdkRoleInfo();
        map.put("role_id", role == null ? "" : orEmpty(role.getRole_id()));
        map.put("role_name", role == null ? "" : orEmpty(role.getRole_name()));
        map.put("role_level", role == null ? "" : orEmpty(role.getRole_level()));
        map.put("server_id", role == null ? "" : orEmpty(role.getServer_id()));
        map.put("server_name", role == null ? "" : orEmpty(role.getServer_name()));
        map.put("server_zone_id", role == null ? "" : orEmpty(role.getServer_zone_id()));
        map.put("server_zone_name", role == null ? "" : orEmpty(role.getServer_zone_name()));
        return map;
    }

    /**
     * The role in the keys the game reports it with (see SdkRoleInfo.build).
     */
    public static Map<String, Object> getLumenRole() {
        Map<String, Object> map = new HashMap<>();
        SdkRoleInfo role = BaseSdkInfo.getInstance().getSdkRoleInfo();
        map.put("roleID", role == null ? "" : orEmpty(role.getRole_id()));
        map.put("roleName", role == null ? "" : orEmpty(role.getRole_name()));
        map.put("roleLevel", role == null ? "" : orEmpty(role.getRole_level()));
        map.put("serverID", role == null ? "" : orEmpty(role.getServer_id()));
        map.put("serverName", role == null ? "" : orEmpty(role.getServer_name()));
        return map;
    }

    /**
     * Puts "" in place of null so that every value in these maps is non-null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
