/*
 * requestPermissions answers at once when no prompt is needed; otherwise it stores the callback in
 * sCallback and starts this activity with the permissions and requireAll as extras. onCreate asks
 * the system, onRequestPermissionsResult judges the answer, and finishWith closes the activity and
 * calls the stored callback once, clearing it.
 */
package com.tallerel.sdk.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Transparent activity that asks for runtime permissions and reports the result to the callback
 * given to requestPermissions.
 */
public class PermissionActivity extends Activity {

    /**
     * Results that carry any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x1001;

    // One request at a time; a newer request replaces the callback of an unanswered one.
    private static PermissionCallback sCallback;

    private boolean requireAll;

    /**
     * @param requireAll true: granted only if every permission is granted; false: granted if at
     *                   least one is
     */
    public static void requestPermissions(Activity activity, String[] permissions, boolean requireAll, PermissionCallback callback) {
        // Below API 23 there are no runtime prompts and checkSelfPermission does not exist, and
        // the || stops before isAllGranted is reached. An empty array counts as all granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isAllGranted(activity, permissions)) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        sCallback = callback;
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("requireAll", requireAll);
        activity.startActivity(intent);
    }

    private static boolean isAllGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        requireAll = getIntent().getBooleanExtra("requireAll", false);
        // Nothing to ask counts as granted.
        if (permissions == null || permissions.length == 0) {
            finishWith(true);
            return;
        }
        // After a recreation the first request is still pending.
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        int granted = 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        // An empty result means the request was interrupted, which counts as denied.
        boolean ok = grantResults.length > 0 && (requireAll ? granted == grantResults.length : granted > 0);
        finishWith(ok);
    }

    private void finishWith(boolean granted) {
        // finish comes first, so the transparent activity is already closing when the callback
        // runs.
        finish();
        // Cleared before the call, so a callback that starts a new request keeps its fresh
        // callback.
        PermissionCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            if (granted) {
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied();
            }
        }
    }
}
