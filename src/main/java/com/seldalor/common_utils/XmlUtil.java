/*
 * Reads values from the application's manifest meta-data Bundle. The typed getters share getValue,
 * which uses a Bundle fetched once from PackageManager and cached statically. getXmlTagWithKey
 * instead queries PackageManager afresh on each call.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XmlUtil {


    /**
     * Cached after the first successful lookup; a null result is not cached, so the next call asks
     * PackageManager again.
     */
    private static Bundle metaData = null;

    public static String getStringValue(Context ctx, String key) {
        Object value =getValue(ctx,key);
        return value!=null?String.valueOf(value):null;
    }

    public static boolean getBooleanValue(Context ctx, String key) {
        Object value =getValue(ctx,key);
        // The stored value must be a Boolean: any other type throws ClassCastException, and a
        // missing key gives false.
        return value!=null?(Boolean)value:false;
    }

    public static int getIntValue(Context ctx, String key,int defValue) {
        Object value =getValue(ctx,key);
        // A manifest value that is not an Integer, such as a string, throws ClassCastException
        // instead of falling back to defValue.
        return value!=null?(Integer)value:defValue;
    }

    private static Object getValue(Context ctx, String key) {
        Bundle metaData = getMetaData(ctx);
        return metaData!=null?metaData.get(key):null;
    }

    private static Bundle getMetaData(Context ctx) {
        if (metaData != null) {
            return metaData;
        }

        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.
                    getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaData;
    }


    /**
     * 匹配渠道中key对应相应的数据
     */
    public static String getXmlTagWithKey(Context context,String key){

        // Unlike getStringValue, a missing key or a failed package lookup yields an empty string,
        // never null, and any stored value is turned into text with toString.
        String appId="";
        //从渠道中获取

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if(appInfo.metaData!=null && appInfo.metaData.get(key)!=null){
                appId = appInfo.metaData
                        .get(key).toString();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HmLogUtils.d("getXmlTagWithKey "+appId);
        return appId;

    }
}
