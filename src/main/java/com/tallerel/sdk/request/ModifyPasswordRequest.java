/*
 * Builds a single cmd 107 entry whose passwords and SMS code pass through RSAUtil.getRASEncrypt
 * and sends it alone, not through sendLoginRequest, so no 802 or 208 entry follows. The reply
 * still goes through BaseRequest's handlers, which read it as the user and decide success from it.
 */
package com.tallerel.sdk.request;

import com.tallerel.framework.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Changes an account's password (cmd 107), proven by the old password or by the SMS code sent to
 * the phone (forgot password passes oldPassword ""). getUserInfo() holds the user with its new token.
 */
public class ModifyPasswordRequest extends BaseRequest {
    public ModifyPasswordRequest modifyPassword(String username, String oldPassword, String newPassword, String phone, String smsCode) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 107);
        // Only the plain fields are null-guarded here; the encrypted fields take whatever
        // getRASEncrypt returns.
        params.put("username", username == null ? "" : username);
        params.put("oldpassword", RSAUtil.getRASEncrypt(oldPassword));
        params.put("newpassword", RSAUtil.getRASEncrypt(newPassword));
        params.put("phone", phone == null ? "" : phone);
        params.put("smscode", RSAUtil.getRASEncrypt(smsCode));
        item.add(params);
        sendRequest(new ResultCallback(), item);
        return this;
    }
}
