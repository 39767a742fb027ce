package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class PasswordLoginRequest extends BaseRequest {
    public PasswordLoginRequest loginWithPassword(String username, String rawPassword, String realName, String idCard) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 102);
        params.put("username", username);
        // The password is RSA-encrypted before it is queued. The username is sent as given.
        params.put("password", RSAUtil.getRASEncrypt(rawPassword));
        // The real-name fields are attached only when both are non-empty, so a half-filled pair is
        // dropped entirely.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            params.put("name", realName);
            params.put("idcard", idCard);
        }
        item.add(params);
        // Cmds 802 and 208 follow the login entry in the same batch.
        Hashtable<String, Object> duijiang = new Hashtable<>();
        duijiang.put("cmd", 802);
        item.add(duijiang);
        Hashtable<String, Object> notice = new Hashtable<>();
        notice.put("cmd", 208);
        item.add(notice);
        sendRequest(new ResultCallback(), item);
        return this;
    }
}
