/*
 * Logs in by phone and SMS code as cmd 101, encrypting only the code with RSAUtil before calling
 * sendLoginRequest.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;

import java.util.Hashtable;

public class SmsLoginRequest extends BaseRequest {
    public SmsLoginRequest loginWithSms(String phone, String smsCode, String realName, String idCard) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 101);
        params.put("phone", phone);
        params.put("smscode", RSAUtil.getRASEncrypt(smsCode));
        // Name and ID card are added only as a pair, when both are non-empty.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            params.put("name", realName);
            params.put("idcard", idCard);
        }
        sendLoginRequest(params);
        return this;
    }
}
