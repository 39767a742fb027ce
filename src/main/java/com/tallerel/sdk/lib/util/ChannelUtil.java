/*
 * Static helpers that use SdkManager's app context when it exists and otherwise fall back to
 * system resources or defaults. Most calls therefore return a value even before initialization.
 * Channel lookup prefers the manifest meta-data over the game's config, and the device helpers
 * read Build fields directly.
 */
package com.tallerel.sdk.lib.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.common.core.SdkManager;

import java.math.BigDecimal;

/**
 * Channel, device and app facts, and unit conversions.
 */
public class ChannelUtil {

    /**
     * The channel of the package: the application meta-data "TALLEREL_CHANNEL", else the one the
     * game configured, else "10000".
     */
    public static String getChannelId() {
        Context context = SdkManager.getAppContext();
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Meta-data may hold a number, so the value is read as an Object and converted
                // with toString. For example, an integer 2001 comes back as "2001".
                Object channel = info.metaData == null ? null : info.metaData.get("TALLEREL_CHANNEL");
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            } catch (Exception ignored) {
            }
        }
        SdkConfig config = SdkManager.getSdkConfig();
        // An empty configured channel is treated like none and falls through to the default.
        if (config != null && !TextUtils.isEmpty(config.getChannelId())) {
            return config.getChannelId();
        }
        return "10000";
    }

    /** Needs no context, so it works in static initializers. */
    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 is 27.5 + 0.5 = 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** {width, height} of the screen in px. */
    public static int[] getScreenSize() {
        Context context = SdkManager.getAppContext();
        // Without an app context, the system display metrics are used.
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** Fen as yuan without trailing zeros: 150 gives "1.5". */
    public static String formatAmount(long fen) {
        // valueOf(fen, 2) gives scale 2, so 1000 becomes 10.00. Stripping zeros gives 1E+1, which
        // toPlainString prints as "10"; -150 gives "-1.5".
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The app's own package info; never null. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // If the package manager throws, a bare PackageInfo carrying only the package name is
            // returned, so its versionCode is 0 and its versionName is null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            return info;
        }
    }

    /** "" when the device id may not be read (Android 10+ or no permission). */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            // Any exception while reading, such as a SecurityException, also ends in the empty
            // string.
            if (Build.VERSION.SDK_INT < 29 && context.checkCallingOrSelfPermission(
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm == null ? null : tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode() {
        Context context = SdkManager.getAppContext();
        // Gives 0 before the app context exists, and also when package info had to fall back.
        return context == null ? 0 : getPackageInfo(context).versionCode;
    }

    public static String getAppVersionName() {
        Context context = SdkManager.getAppContext();
        String name = context == null ? null : getPackageInfo(context).versionName;
        // A null version name becomes the empty string.
        return name == null ? "" : name;
    }
}
