/*
 * Builds a cmd 106 entry and sends it through sendLoginRequest, so the allotted user comes back as
 * a normal login together with the 802 and 208 replies.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import java.util.Hashtable;

/**
 * Has the server allot a new account (cmd 106) and logs it in. The allotted password comes back
 * in getUserInfo().getPassword().
 */
public class OneKeyRequest extends BaseRequest {
    public OneKeyRequest allotAccount(String realName, String idCard) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 106);
        // Real name and id card go only as a pair: if either is empty, neither is sent.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            params.put("name", realName);
            params.put("idcard", idCard);
        }
        sendLoginRequest(params);
        return this;
    }
}
