/*
 * Reports whether the user agreed when answering the privacy prompt.
 */
package com.tallerel.sdk.api;

/**
 * 隐私协议结果回调
 */
public interface OnPrivacyListener {

    void onPrivacyClick(boolean agreed);
}
