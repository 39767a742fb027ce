/*
 * Logs in with a phone number, password and SMS code as cmd 108, encrypting both secrets with
 * RSAUtil. A non-empty cmd 108 reply is turned into a UserInfo from the raw response, which
 * getUserInfo then returns.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.RequestConfig;
import com.tallerel.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class PhoneLoginRequest extends BaseProtocol {
    private UserInfo userInfo;

    public PhoneLoginRequest loginByPhone(String phone, String rawPassword, String smsCode) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 108);
        params.put("phone", phone);
        // The password and the SMS code are both encrypted; the phone number is sent as given.
        params.put("password", RSAUtil.getRASEncrypt(rawPassword));
        params.put("smscode", RSAUtil.getRASEncrypt(smsCode));
        item.add(params);
        sendRequest(new PhoneLoginTransport(), item);
        return this;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    class PhoneLoginTransport extends RequestConfig {
        PhoneLoginTransport() {
        }

        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // Success is set whenever the reply is non-empty, whatever UserInfo.fromJson produced;
        // getUserInfo returns null until then.
        if (cmd == 108 && !TextUtils.isEmpty(response)) {
            setUserInfo(UserInfo.fromJson(response));
            setSuccess(true);
        }
        return true;
    }

    public void setUserInfo(UserInfo info) {
        this.userInfo = info;
    }
}
