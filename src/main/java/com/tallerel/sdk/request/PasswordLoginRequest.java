/*
 * Logs in by username and password as cmd 102, encrypting the password with RSAUtil before handing
 * the parameters to sendLoginRequest.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;

import java.util.Hashtable;

public class PasswordLoginRequest extends BaseRequest {
    public PasswordLoginRequest loginWithPassword(String username, String rawPassword, String realName, String idCard) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 102);
        params.put("username", username);
        params.put("password", RSAUtil.getRASEncrypt(rawPassword));
        // Name and ID card travel only as a pair: with realName "x" and an empty idCard, neither
        // field is added.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            params.put("name", realName);
            params.put("idcard", idCard);
        }
        sendLoginRequest(params);
        return this;
    }
}
