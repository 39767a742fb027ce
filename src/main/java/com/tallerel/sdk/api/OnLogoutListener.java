/*
 * Single callback the game implements to hear that logout succeeded.
 */
package com.tallerel.sdk.api;

/**
 * 登出回调
 */
public interface OnLogoutListener {

    void onLogoutSuccess();
}
