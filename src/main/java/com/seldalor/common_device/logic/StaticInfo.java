/*
 * Static getters for device properties that do not change at runtime. Every getter guards its
 * system call with a try/catch or a null check and falls back to "" or 0, so callers never receive
 * null. Telephony values are read only when this process holds READ_PHONE_STATE. getDeviceUUID
 * alone keeps state: it stores a random id in PreferenceUtil's file, so later calls return the
 * same value.
 */
package com.seldalor.common_device.logic;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.seldalor.common_utils.PreferenceUtil;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device values that do not change while the app runs. Values the system withholds (no permission,
 * no hardware) come back as "".
 */
public class StaticInfo {
    /**
     * Preference key under which getDeviceUUID stores its id; a different key would make every
     * install produce a new id.
     */
    private static final String DEVICE_UUID_KEY = "dlhm_device_uuid";

    /**
     * Paths that isRoot checks; a file at any one of them counts as rooted.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};

    /**
     * 1 when an su binary is found, otherwise 0.
     */
    public static int isRoot() {
        // Returns at the first path that exists. It gives 0 only when File.exists is false for
        // every path.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The first IPv4 address of the device that is not a loopback one.
     */
    public static String getInnerIp() {
        try {
            // The system's order of interfaces decides which address wins when several have one.
            // IPv6 addresses are skipped, and "" comes back when nothing matches.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Screen size in pixels: x the width, y the height.
     */
    public static Point getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * A random id made on first use and kept in preferences.
     */
    public static String getDeviceUUID(Context context) {
        String uuid = PreferenceUtil.getString(context, DEVICE_UUID_KEY);
        // isEmpty covers both an absent key, for which getString gives "", and a stored empty
        // value; either case creates a fresh id.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once, so an immediate second call reads
            // the same id.
            PreferenceUtil.putString(context, DEVICE_UUID_KEY, uuid);
        }
        return uuid;
    }

    public static String getIMEI(Context context) {
        try {
            // getTelephony returns null without READ_PHONE_STATE; the catch still covers calls
            // that throw even when the permission is held.
            TelephonyManager tm = getTelephony(context);
            if (tm != null) {
                return orEmpty(tm.getDeviceId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The IMEI of the second SIM slot.
     */
    public static String getImei2(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            // TelephonyManager.getImei(int) exists from API 26 (O), so older systems return "" at
            // once. Slot index 1 is the second slot.
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return orEmpty(tm.getImei(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            if (tm != null) {
                return orEmpty(tm.getSubscriberId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getDeviceName() {
        return orEmpty(Build.DEVICE);
    }

    public static String getDeviceModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getDiviceBrand() {
        return orEmpty(Build.BRAND);
    }

    public static String getWifiName(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getSSID() != null) {
                // The SSID may come wrapped in quote marks, for example "HomeNet" in quotes
                // becomes HomeNet; every quote mark is removed, including any inside the name.
                return info.getSSID().replace("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBlueToothAddr(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                return orEmpty(adapter.getAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMacAddr(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is read; when no such
                // interface exists the result is "".
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints a byte as its unsigned value, so -1 becomes ff and 10 becomes
                    // 0a, giving six two-digit groups joined by colons.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The system brightness setting, 0-255.
     */
    public static int getScreenBrightness(Context context) {
        // The fallback 0 is used when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static String getCpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        // SUPPORTED_ABIS lists the ABIs in order of preference, so index 0 is the primary one.
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    /**
     * True when the device has no light sensor.
     */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager is treated the same as a missing light sensor.
        return sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    private static TelephonyManager getTelephony(Context context) {
        // Checks the permission for this process's own pid and uid, and returns null instead of
        // the manager when it is not granted.
        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
