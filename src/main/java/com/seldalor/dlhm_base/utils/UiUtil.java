/*
 * Shows toasts and one shared progress dialog, and opens URLs in an external app. All toast and
 * dialog work is posted through ThreadUtil.runOnUiThread, so callers may use any thread, and the
 * static toast and progressDialog fields are touched only inside those posted runnables. The show
 * and hide methods share one progressDialog field, so only one dialog is tracked at a time.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.constants.ResConstants;

public class UiUtil {

    /**
     * One Toast is reused for every message, so a new message replaces the text of the current one
     * instead of queuing another.
     */
    private static Toast toast = null;

    private static Dialog progressDialog;

    private static void showToast(final Context context, final String msg, final int len) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    // Built on the application context so the cached toast does not hold on to the
                    // caller's Activity.
                    toast = Toast.makeText(context.getApplicationContext(), msg, len);
                } else {
                    toast.setText(msg);
                    toast.setDuration(len);
                }
                toast.show();
            }
        });
    }

    public static void showLongToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showProgressDialog(final Context context) {
        showProgressDialog(context, true);
    }

    public static void showProgressDialog(final Context context, final boolean cancelable) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses any dialog still showing, so repeated calls leave only the newest one
                // on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // Only a live Activity can host the dialog; for any other context, or for a
                    // finishing Activity, nothing new is shown.
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        progressDialog = new Dialog(context, ResourceUtils.getStyleId(context, ResConstants.sdk_simple_dialog));
                        progressDialog.setCancelable(cancelable);
                        progressDialog.setContentView(ResourceUtils.getLayoutId(context, ResConstants.dlhm_progress_dialog));
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public static void hideProgressDialog() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 跳转到浏览器
     */
    public static void jumpToBrowser(Context context, String url) {
        // Uses the raw ACTION_VIEW string. Nothing here catches the exception thrown when no app
        // can open the URL.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

}
