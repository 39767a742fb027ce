/*
 * Builds a cmd 104 entry with account, phone, and the encrypted SMS code and password, and sends
 * it through sendLoginRequest so the new user comes back as a login together with the 802 and 208
 * replies.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;

import java.util.Hashtable;

/**
 * Registers an account with the SMS code sent to its phone (cmd 104) and logs it in.
 */
public class RegisterRequest extends BaseRequest {
    public RegisterRequest register(String account, String phone, String smsCode, String password, String realName, String idCard) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 104);
        params.put("username", account == null ? "" : account);
        params.put("phone", phone == null ? "" : phone);
        params.put("smscode", RSAUtil.getRASEncrypt(smsCode));
        params.put("password", RSAUtil.getRASEncrypt(password));
        // Name and id card go only together; if either is empty, both are left out.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            params.put("name", realName);
            params.put("idcard", idCard);
        }
        sendLoginRequest(params);
        return this;
    }
}
