/*
 * Session held by the base module. The append and register methods return the interface, so calls
 * can be chained, and isLogin reports whether a user is logged in.
 */
package com.seldalor.dlhm_base.interfaces;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;

/**
 * The session the base module keeps: user, role and the global action of the game or host.
 */
public interface ISdkInterface {

    ISdkInterface appendUserInfo(SdkUserInfo userInfo);

    ISdkInterface appendRoleInfo(SdkRoleInfo roleInfo);

    ISdkInterface registerAssemble(ISdkGlobalAction sdkGlobalAction);

    boolean isLogin();
}
