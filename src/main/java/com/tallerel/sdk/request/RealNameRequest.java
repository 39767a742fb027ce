/*
 * Submits a real name and ID card as cmd 120 through sendLoginRequest; when either value is empty,
 * neither field is added to the entry.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import java.util.Hashtable;

public class RealNameRequest extends BaseRequest {
    public RealNameRequest submitRealName(String realName, String idCard) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 120);
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            params.put("name", realName);
            params.put("idcard", idCard);
        }
        sendLoginRequest(params);
        return this;
    }
}
