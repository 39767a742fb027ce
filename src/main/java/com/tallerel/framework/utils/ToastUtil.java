/*
 * Posts a short Toast to the main looper using the Context from FwManager, so it may be called
 * from worker threads.
 */
package com.tallerel.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tallerel.framework.FwManager;

/**
 * Short toasts from any thread: the toast is posted to the main thread. An empty message shows
 * nothing.
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        // The Context is read on the calling thread; when none is available, nothing is shown.
        final Context context = FwManager.getContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
