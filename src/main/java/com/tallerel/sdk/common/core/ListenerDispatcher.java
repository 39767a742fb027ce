/*
 * Moves login and payment results onto the Android main thread through one Handler bound to the
 * main Looper. Each notify method posts a Runnable. When it runs, the Runnable reads the current
 * listener from SdkManager, does nothing if none is registered, and prints any Exception the
 * listener throws instead of letting it reach the main loop. Login success also sends a broadcast
 * first. Delivery is queued, so a notify call returns before the listener has run, even when made
 * on the main thread.
 */
package com.tallerel.sdk.common.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnPayListener;

/**
 * 监听器统一分发类
 * 所有回调都通过主线程调用
 */
public final class ListenerDispatcher {

    /**
     * Created when the class loads; work posted here runs on the main thread whichever thread
     * posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行Runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 在主线程延迟执行
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        // The delay is in milliseconds; postDelayed schedules against the uptime clock, so time
        // spent in deep sleep is not counted.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 通知登录成功
     */
    public static void notifyLoginSuccess(final String uid, final String token, final int ext) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	//发送选择子账号成功通知的广播
            	Intent intent = new Intent("com.tallerel.sdk.CHOOSE_SUBACCOUNT_SUCCESS");
            	// Sent before the listener lookup, so the broadcast goes out even when no login
            	// listener is registered.
            	BroadcastUtil.sendBroadcast(intent);
                // Read inside run(), so the listener in place when the message runs is the one
                // called, not the one present at posting time.
                OnLoginListener listener = SdkManager.getLoginListener();
                if (listener != null) {
                    try {
                        listener.onLoginSuccess(uid, token, ext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 通知登录失败
     */
    public static void notifyLoginFailed(final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnLoginListener listener = SdkManager.getLoginListener();
                if (listener != null) {
                    try {
                        listener.onLoginFailed(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 通知支付成功
     */
    public static void notifyPaySuccess(final String extraInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnPayListener listener = SdkManager.getPayListener();
                if (listener != null) {
                    try {
                        listener.onPaySuccess(extraInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 通知支付失败
     */
    public static void notifyPayFailed(final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnPayListener listener = SdkManager.getPayListener();
                if (listener != null) {
                    try {
                        listener.onPayFailed(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 通知支付取消
     */
    public static void notifyPayCancel() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnPayListener listener = SdkManager.getPayListener();
                if (listener != null) {
                    try {
                        listener.onPayCancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
