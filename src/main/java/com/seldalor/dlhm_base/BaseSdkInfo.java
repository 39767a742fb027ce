/*
 * Holds the SDK's process-wide session state in one eagerly created singleton: the main Activity,
 * the logged-in user, the current role, the app id and the registered global action. Lifecycle
 * callbacks fill it in order. onApplicationCreate reads the app id, onCreate stores the Activity
 * and registers for device events, onLoginRep stores the user, uploadUserData stores the role, and
 * onLogout clears both. Other classes, such as the JavaScript bridge, read this state back through
 * getInstance.
 */
package com.seldalor.dlhm_base;

import android.app.Activity;
import android.app.Application;

import com.seldalor.base_api.base.IBaseProvider;
import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.device.IDeviceNeed;
import com.seldalor.base_api.device.IDeviceProvider;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.interfaces.ISdkInterface;

import org.json.JSONObject;

public class BaseSdkInfo extends AbsBaseLifeCycle implements ISdkInterface, IBaseProvider, IDeviceNeed {

    private static final String UNION_APP_ID = "DL_APPID";
    private static final String UNION_APP_SIGN = "DL_APP_SIGN";


    /**
     * Created when the class loads, so getInstance never returns null; the append and register
     * methods return it so calls can be chained.
     */
    private static BaseSdkInfo sInstance = new BaseSdkInfo();

    private Activity mMainActivity;
    private SdkUserInfo mSdkUserInfo;
    private SdkRoleInfo mSdkRoleInfo;
    private String mAppId, mAppkey;

    private ISdkGlobalAction mSdkGlobalAction;

    private BaseSdkInfo() {

    }

    public static BaseSdkInfo getInstance() {
        return sInstance;
    }

    @Override
    public ISdkInterface appendUserInfo(SdkUserInfo userInfo) {
        mSdkUserInfo = userInfo;
        return sInstance;
    }

    @Override
    public ISdkInterface appendRoleInfo(SdkRoleInfo roleInfo) {
        mSdkRoleInfo = roleInfo;
        return sInstance;
    }

    @Override
    public ISdkInterface registerAssemble(ISdkGlobalAction sdkGlobalAction) {
        mSdkGlobalAction = sdkGlobalAction;
        return sInstance;
    }

    @Override
    public boolean isLogin() {
        // Login state is only whether user info is held: onLoginRep sets it and onLogout clears
        // it.
        return mSdkUserInfo != null;
    }

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);
        // The id is looked up by the DL_APPID key. Until this runs mAppId stays null, and
        // onLoginRep would then put null on the user info.
        mAppId = XmlUtil.getXmlTagWithKey(app, UNION_APP_ID);
    }


    /**
     * 当Activity被创建时,用于注册设备的监听
     */
    @Override
    public void onCreate(Activity activity) {
        mMainActivity = activity;
        //注册设备单独监听
        IDeviceProvider provider = AssembleEnter.share().getSystemServiceName("device_assemble");
        provider.registerDeviceProvider(this);
    }

    @Override
    public void uploadUserData(JSONObject object) {
        super.uploadUserData(object);
        mSdkRoleInfo = SdkRoleInfo.build(object);
        appendRoleInfo(mSdkRoleInfo);
    }

    @Override
    public void onLogout() {
        mSdkRoleInfo = null;
        mSdkUserInfo = null;
    }

    @Override
    public void onLoginRep(SdkUserInfo info) {
        // Tags the login result with the app id before storing it, which is where getUnion_app_id
        // in the JS bridge gets its value.
        info.setUnion_app_id(mAppId);
        appendUserInfo(info);
    }

    public SdkRoleInfo getSdkRoleInfo() {
        return mSdkRoleInfo;
    }

    public SdkUserInfo getSdkUserInfo() {
        return mSdkUserInfo;
    }

    public Activity getContext() {
        return mMainActivity;
    }

    @Override
    public ISdkGlobalAction getGlobalAction() {
        return mSdkGlobalAction;
    }

    @Override
    public String getSdkVersion() {
        if (mSdkGlobalAction != null) {
            return mSdkGlobalAction.getSdkVersion();
        }
        // With no global action registered, the version and the virtual code both fall back to an
        // empty string rather than null.
        return "";
    }

    @Override
    public String getVirtualCode() {
        if (mSdkGlobalAction != null) {
            return mSdkGlobalAction.getVirtualCode();
        }
        return "";
    }

    public String getAppId() {
        return mAppId;
    }
}
