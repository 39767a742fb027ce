/*
 * Static entry point that forwards the game's VIP callback to SdkManager.setVipListener and keeps
 * no state of its own.
 */
package com.tallerel.sdk.api;

import com.tallerel.sdk.common.core.SdkManager;

/**
 * 会员特权入口
 */
public class OpenVipController {

    /**
     * The listener is kept by SdkManager, where FloatViewHelper reads it when the VIP item is tapped.
     */
    public static void setOnOpenVipListener(OnOpenVipListener l) {
        SdkManager.setVipListener(l);
    }
}
