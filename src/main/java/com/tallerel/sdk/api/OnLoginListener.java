/*
 * Interface through which the game learns a login's result: user id and token, or a failure
 * message.
 */
package com.tallerel.sdk.api;

/**
 * 登录结果回调，由ListenerDispatcher在主线程调用
 */
public interface OnLoginListener {

    /**
     * @param uid   用户id
     * @param token 登录token
     * @param ext   1表示新注册用户
     */
    void onLoginSuccess(String uid, String token, int ext);

    void onLoginFailed(String msg);
}
