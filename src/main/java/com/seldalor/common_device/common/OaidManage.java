/*
 * Requests the device OAID through the DeviceID library and passes the result to the caller's
 * callback asynchronously.
 */
package com.seldalor.common_device.common;

import android.content.Context;
import android.os.Build;

import com.seldalor.common_device.interfaces.IOaidCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * 获取oaid
 */
public class OaidManage {

    /**
     * 获取oaid
     *
     * @param context 上下文
     */
    public static void initOaid(Context context, IOaidCallback oaidCallback) {
        try {
            // The request is made only on API levels above Android O (26); on 26 and below nothing
            // is requested and the callback is never invoked.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                DeviceID.getOAID(context, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        HmLogUtils.d("oaid 基础库==>" + result);
                        if (oaidCallback != null) {
                            oaidCallback.onOaidCallback(result);
                        }
                    }

                    @Override
                    public void onOAIDGetError(Throwable error) {
                        HmLogUtils.d("oaid 基础库==>" + error.toString());
                        error.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
