/*
 * Collects device data into one map for the SDK. A lazily created singleton gets its Context, web
 * user agent, root flag, inner IP and OAID in init, which onCreate runs. onCreate also replaces
 * the DynamicInfo that tracks battery and sensor state. getCommonDeviceData mixes these cached
 * values with fresh StaticInfo, DeviceStatus and network reads, so it must come after onCreate.
 * SDK version and virtual code come from appended values, or else from the registered provider.
 */
package com.seldalor.common_device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.device.IDeviceNeed;
import com.seldalor.base_api.device.IDeviceProvider;
import com.seldalor.common_device.common.DeviceStatus;
import com.seldalor.common_device.common.DynamicInfo;
import com.seldalor.common_device.common.OaidManage;
import com.seldalor.common_device.interfaces.IOaidCallback;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;

public class DeviceInfo extends AbsBaseLifeCycle implements IDeviceProvider {

    private static DeviceInfo sInstance;

    private Context mContext;
    /**
     * Defaults of empty string and 0 are what the map reports if init did not fill them or the
     * OAID callback has not fired yet.
     */
    private String mWebUserAgent = "";
    private int mIsRoot = 0;
    private String mInnerIp = "";
    private String mOaid = "";
    private String mVirtualCode = "";
    public String mSdkVersion = "";
    private IDeviceNeed mDeviceProvider;

    private DynamicInfo mDynamicInfo;


    /**
     * Fills this object's cached fields and returns the singleton only when the singleton already
     * exists; otherwise it changes nothing and returns null. The WebView is built only to read its
     * user agent string, then destroyed.
     */
    private DeviceInfo init(Context context){
        if(sInstance != null) {
            mContext = context.getApplicationContext();
            //获取 WebUserAgent
            //WebView 对象需要在主线程初始化
            WebView webView = new WebView(mContext);
            mWebUserAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
            mIsRoot = StaticInfo.isRoot();
            mInnerIp = StaticInfo.getInnerIp();
            // The OAID arrives through this callback, and getOaid returns the empty default until
            // it stores a value.
            OaidManage.initOaid(mContext, new IOaidCallback() {
                @Override
                public void onOaidCallback(String oaid) {
                    mOaid = oaid;
                }
            });
            return sInstance;
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        init(activity);
        // Tears down the previous DynamicInfo before making a new one, so a repeated onCreate
        // keeps only one live.
        if (mDynamicInfo != null) {
            mDynamicInfo.onDestroy();
        }
        mDynamicInfo = new DynamicInfo();
        mDynamicInfo.onCreate(activity);//注册广播等动态数据
    }

    @Override
    public void onDestroy(Activity activity) {
        if(mDynamicInfo != null) {
            mDynamicInfo.onDestroy();
        }
    }

    /**
     * The first call creates the instance, and it must exist before onCreate runs or init leaves
     * the fields unset.
     */
    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }

        return sInstance;
    }

    /**
     * Builds a new map on each call. gravity_sensor, orientation_sensor and battery_level read
     * mDynamicInfo, so a call before onCreate throws NullPointerException. is_root goes in as an
     * Integer.
     */
    public HashMap<String, Object> getCommonDeviceData(){
        HashMap<String, Object> map = new HashMap<>();
        //屏幕高度
        map.put("screen_height", "" + StaticInfo.getDisplay(mContext).y);
        //screen_width: 屏幕宽度
        map.put("screen_width", "" + StaticInfo.getDisplay(mContext).x);
        //device_id: 唯一设备id（设备uuid)
        map.put("device_id", StaticInfo.getDeviceUUID(mContext));
        //android_imei: imei
        map.put("android_imei", StaticInfo.getIMEI(mContext));
        //android_adv_id: advertisingID
        map.put("android_adv_id", "");
        //android_id: android_id
        map.put("android_id", StaticInfo.getAndroidId(mContext));
        //device_name: 设备名称
        map.put("device_name",StaticInfo.getDeviceName());
        //os_ver: 系统api版本号
        map.put("os_ver", "" + Build.VERSION.SDK_INT);
        //sdk_ver: sdk版本号
        map.put("sdk_ver", getSdkVersion());
        //package_name: 包名
        map.put("package_name", mContext.getPackageName());
        //os_type: 系统类型
        map.put("os_type", "android");
        //net_type
        map.put("net_type", NetworkUtils.getCurrentNetworkType(mContext));
        //user_agent: 请求头User-Agent
        map.put("user_agent", "" + mWebUserAgent);
        //imsi: 手机imsi号
        map.put("imsi", StaticInfo.getIMSI(mContext));
        //model: 手机型号
        map.put("model", "" + StaticInfo.getDeviceModel());
        //brand: 手机品牌
        map.put("brand", "" + StaticInfo.getDiviceBrand());
        //wifi_name: 当前连接的wifi名称
        map.put("wifi_name", StaticInfo.getWifiName(mContext));
        //bluetooth: 蓝牙地址
        map.put("bluetooth", StaticInfo.getBlueToothAddr(mContext));
        //mac 地址
        map.put("mac", StaticInfo.getMacAddr(mContext));
        //电量
        map.put("battery_level", getBatteryLevel());
        //screen_brightness: 屏幕亮度
        map.put("screen_brightness", StaticInfo.getScreenBrightness(mContext));
        //android_imei2
        map.put("android_imei2", StaticInfo.getImei2(mContext));
        //charge: 是否是正在充电状态
        map.put("charge", DeviceStatus.isCharge(mContext));
        //usb: 是否连接USB
        map.put("usb", DeviceStatus.isOpenUsb(mContext));
        //baseband: 基带版本
        map.put("baseband", DeviceStatus.getBaseband(mContext));
        //重力感应器
        map.put("gravity_sensor", mDynamicInfo.mAccelerometeSensor);
        //ios_idfa: ios idfa
        map.put("ios_idfa", "");
        //cpu_type: cpuinfo
        map.put("cpu_type", StaticInfo.getCpuType());
        //inner_ip
        map.put("inner_ip", mInnerIp);
        //root
        map.put("is_root", mIsRoot);
        //orientation_sensor: 方向传感器
        map.put("orientation_sensor", mDynamicInfo.mOrientationSensor);
        //virtual_code: 虚拟机配置code
        map.put("virtual_code", getVirtualCode());
        //oaid
        map.put("oaid", getOaid(mContext));
        //光线传感器
        map.put("is_light_sensor", StaticInfo.notHasLightSensorManager(mContext));
        //语言
        map.put("language", Locale.getDefault().getLanguage());
        HmLogUtils.d("设备信息" + map.toString());
        return map;
    }

    /**
     * Returns this so calls chain, as in getInstance().appendSdkVersion(v).appendVirtualCode(c). A
     * non-empty value set here wins over the provider.
     */
    public DeviceInfo appendSdkVersion(String sdkVersion){
        mSdkVersion = sdkVersion;
        return this;
    }

    public DeviceInfo appendVirtualCode(String code){
        mVirtualCode = code;
        return this;
    }

    /**
     * An appended non-empty code wins; otherwise the provider is asked and its answer is cached.
     * An empty answer is asked for again on the next call, and with no provider the empty default
     * comes back.
     */
    public String getVirtualCode(){
        if (!TextUtils.isEmpty(mVirtualCode)) return mVirtualCode;
        if (mDeviceProvider == null) return mVirtualCode;
        mVirtualCode = mDeviceProvider.getVirtualCode();
        return mVirtualCode;
    }

    /**
     * Same lookup order as getVirtualCode: after appendSdkVersion("2.1") it returns "2.1" without
     * calling the provider.
     */
    public String getSdkVersion(){
        if (!TextUtils.isEmpty(mSdkVersion)) return mSdkVersion;
        if (mDeviceProvider == null) return mSdkVersion;
        mSdkVersion = mDeviceProvider.getSdkVersion();
        return mSdkVersion;
    }

    public String getBatteryLevel(){
        return mDynamicInfo.mBatteryLevel + "";
    }

    public String getOaid(Context context){
        return mOaid;
    }

    @Override
    public void registerDeviceProvider(IDeviceNeed deviceNeed) {
        // Consulted only by getSdkVersion and getVirtualCode, and only while their cached value is
        // empty.
        mDeviceProvider = deviceNeed;
    }
}
