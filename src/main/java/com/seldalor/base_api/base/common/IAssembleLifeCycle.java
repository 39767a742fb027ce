/*
 * Implemented by each module so the base module can forward it the host's Activity and Application
 * lifecycle, plus SDK events such as logout, login, real-name results and role uploads.
 * AbsBaseLifeCycle provides empty defaults.
 */
package com.seldalor.base_api.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;

import org.json.JSONObject;

/**
 * The contract of one module listed under assets/dlhm_assemble: host lifecycle and SDK events.
 */
public interface IAssembleLifeCycle {

    void onCreate(Activity activity);

    /**
     * The application-level start; it takes the Application, unlike onCreate, which takes an
     * Activity.
     */
    void onApplicationCreate(Application application);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onLogout();

    /**
     * Role data from the game, see SdkRoleInfo.build for its keys.
     */
    void uploadUserData(JSONObject params);

    void onLoginRep(SdkUserInfo sdkUserInfo);

    /**
     * isSuc tells whether real-name verification succeeded, and msg carries the accompanying
     * message.
     */
    void onRealNameResult(boolean isSuc, String msg);

    /**
     * Called when the app as a whole moves to the background, not when a single activity does.
     */
    void onAppBackground();

    void onAppForeground();
}
