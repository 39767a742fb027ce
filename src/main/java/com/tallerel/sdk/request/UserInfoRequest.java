/*
 * Fetches a user's details by username with cmd 123, sending the name RSA-encrypted under
 * "danjiusername". The UserInfo parsed from a non-empty cmd 123 reply is kept for getUserInfo.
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

public class UserInfoRequest extends BaseProtocol {
    private UserInfo userInfo;

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // Other cmds and empty replies leave userInfo and success unchanged; every call returns
        // true.
        if (cmd == 123 && !TextUtils.isEmpty(response)) {
            setUserInfo(UserInfo.fromJson(response));
            setSuccess(true);
        }
        return true;
    }

    public UserInfoRequest queryUserByName(String username) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 123);
        params.put("danjiusername", RSAUtil.getRASEncrypt(username));
        item.add(params);
        sendRequest(new UserInfoTransport(), item);
        return this;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfo info) {
        this.userInfo = info;
    }

    /**
     * Only the base URL is set; every other transport setting is inherited from RequestConfig.
     */
    class UserInfoTransport extends RequestConfig {
        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }
    }
}
