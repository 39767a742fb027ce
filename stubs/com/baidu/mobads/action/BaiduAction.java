// Stand-in for the Baidu OCPC action SDK (com.baidu.mobads.action). It sends nothing and only logs.
package com.baidu.mobads.action;

import android.util.Log;

import java.util.Arrays;

public class BaiduAction {

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("BaiduAction", "permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
