/*
 * Single callback the host implements to show its own member page.
 */
package com.tallerel.sdk.api;

/**
 * 悬浮窗会员特权入口的回调，VIP状态为1时由宿主打开会员页面
 */
public interface OnOpenVipListener {

    void onOpenVip();
}
