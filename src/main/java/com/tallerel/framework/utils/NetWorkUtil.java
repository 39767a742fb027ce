/*
 * Reads the active connection from ConnectivityManager through the Context from FwManager and
 * reduces it to a yes/no and a coarse label. Both public methods share getActiveNetwork, so a
 * missing Context, service or permission reads as offline.
 */
package com.tallerel.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tallerel.framework.FwManager;

/**
 * Network state of the device.
 */
public class NetWorkUtil {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /** "wifi", "2G", "3G" or "4G"; "" when offline or unknown. */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Connected but neither Wi-Fi nor mobile, such as Ethernet, gives the empty label too.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "";
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Every mobile subtype not listed above, including unknown and newer ones, is reported
            // as "3G".
            default:
                return "3G";
        }
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetwork() {
        Context context = FwManager.getContext();
        if (context == null) return null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
