/*
 * Reads three device states on demand through static methods that keep no state: whether power is
 * connected, whether ADB debugging is switched on in secure settings, and the baseband version
 * system property, which is read by reflection.
 */
package com.seldalor.common_device.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class DeviceStatus {

    /**
     * Passing a null receiver only reads the sticky battery broadcast and registers nothing.
     * Returns 1 when plugged into any power source, otherwise 0 (also when no battery state is
     * known).
     */
    public static int isCharge(Context context){
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return 0;
        }

        // EXTRA_PLUGGED is 0 when running on battery and a nonzero plug-type code otherwise, so
        // any source such as AC, USB or wireless counts as charging.
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
//        是否正在充电
        boolean isCharging = chargePlug != 0;
        Log.d("DeviceVerify","是否正在充电"+isCharging);
        return isCharging?1:0;
    }
    /**
     * Returns 1 when the ADB_ENABLED secure setting is above 0, otherwise 0; a missing setting
     * reads as the default 0.
     */
    public static int isOpenUsb(Context context){
        ContentResolver cr = context.getContentResolver();

        /** *是否为调试状态 */
        boolean isDeBug = (Settings.Secure.getInt(cr, Settings.Secure.ADB_ENABLED, 0) > 0) ? true : false;
        Log.d("DeviceVerify","是否开启usb调试"+isDeBug);
        return isDeBug?1:0;

    }

//    获取基带
    public static String getBaseband(Context context) {
        String ret = "";
        try {
            // SystemProperties is not in the public SDK, so its static get(String) is looked up by
            // name and invoked with a null target.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = "gsm.version.baseband";
            Method get = SystemProperties.getMethod("get", typeArgs);
            //获取静态方法，所以get的第一个字段传null
            String result = (String) get.invoke(null, valueArgs);
            if (result != null) {
                ret = result;
            }
        } catch (Exception e) {
            // Any reflection failure returns null, but a successful call that yields null returns
            // an empty string, so callers must handle both.
            ret = null;
        }

        return ret;
    }


}
