/*
 * Connects host lifecycle and account callbacks to the VIP module through a lazily created
 * singleton. It forwards each Activity, login, logout, user-data and activity-result event to
 * AssembleEnter.share(), and most overrides run the parent handler first. Application creation
 * also registers VipManager with the VIP socket address. Each Activity creation registers a global
 * SDK action with BaseSdkInfo. openVip is the entry point that asks VipManager to open the VIP
 * page, passing true.
 */
package com.seldalor.vip_unit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.base.AbsSdkGlobalAction;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.vip_unit.http.VipHttpHelper;
import com.tallerel.sdk.api.TalleRelSDK;

import org.json.JSONObject;

public class VipSdkImpl extends AbsBaseLifeCycle {
    private static final String VIP_SDK_VERSION = "1.0.0";

    private Activity mActivity;
    /**
     * volatile together with the synchronized getInstance gives one lazily created instance across
     * threads.
     */
    private static volatile VipSdkImpl sInstance;

    private VipSdkImpl() {
    }

    /**
     * The class-level lock makes concurrent first calls share a single construction; later calls
     * return the cached instance.
     */
    public synchronized static VipSdkImpl getInstance() {
        if (sInstance == null) {
            sInstance = new VipSdkImpl();
        }
        return sInstance;
    }

    @Override
    public void onApplicationCreate(Application application) {
        AssembleEnter.share().onApplicationCreate(application);
        // Runs after AssembleEnter has done its own application setup, and passes the VIP socket
        // address constant.
        VipManager.getInstance().registerAssemble(VipHttpHelper.Url.VIP_WEB_SOCKET_ADDR);
    }

    public void openVip() {
        VipManager.getInstance().openVip(true);
    }


    @Override
    public void onCreate(Activity activity) {
        this.mActivity = activity;
        AssembleEnter.share().onCreate(activity);
        // Registers a new global action on every onCreate. It reports the fixed VIP_SDK_VERSION,
        // an empty virtual code and a fixed ad id; its logout logs the user out of TalleRelSDK.
        BaseSdkInfo.getInstance().registerAssemble(new AbsSdkGlobalAction() {
            @Override
            public void logout() {
                TalleRelSDK.logout();
            }

            @Override
            public String getSdkVersion() {
                return VIP_SDK_VERSION;
            }

            @Override
            public String getVirtualCode() {
                return "";
            }

            @Override
            public String getAdId() {
                return "dalan_default";
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // Forwards without calling super.onResume, unlike onPause and the handlers below, which
        // run the parent handler before forwarding.
        AssembleEnter.share().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

        AssembleEnter.share().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        AssembleEnter.share().onDestroy(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);

        AssembleEnter.share().onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);

        AssembleEnter.share().onStart(activity);
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        super.onLoginRep(sdkUserInfo);
        AssembleEnter.share().onLoginRep(sdkUserInfo);
    }

    @Override
    public void uploadUserData(JSONObject params) {
        super.uploadUserData(params);

        AssembleEnter.share().uploadUserData(params);
    }

    @Override
    public void onLogout() {
        super.onLogout();

        AssembleEnter.share().onLogout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AssembleEnter.share().onActivityResult(requestCode, resultCode, data);
    }
}
