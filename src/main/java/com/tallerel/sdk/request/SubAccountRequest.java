/*
 * Looks up a sub-account by its alt id with cmd 124 and keeps the parsed SubAccountInfo for
 * getSubAccountInfo, which returns null until a cmd 124 reply has been handled.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.RequestConfig;
import com.tallerel.sdk.common.entity.SubAccountInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class SubAccountRequest extends BaseProtocol {
    private SubAccountInfo subAccountInfo;

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // Any cmd 124 reply, empty or not, is passed to SubAccountInfo.fromJson and marks success;
        // the handler returns true for every cmd.
        if (cmd == 124) {
            this.setSubAccountInfo(SubAccountInfo.fromJson(response));
            this.setSuccess(true);
        }
        return true;
    }

    public SubAccountRequest requestByAltId(String altId) {
        // The local names are reversed here: params is the outer list and item is the single entry
        // inside it.
        ArrayList<Hashtable<String, Object>> params = new ArrayList<>();
        Hashtable<String, Object> item = new Hashtable<>();
        item.put("cmd", 124);
        item.put("altid", altId);
        params.add(item);
        this.sendRequest(new SubAccountTransport(), params);
        return this;
    }

    public SubAccountInfo getSubAccountInfo() {
        return this.subAccountInfo;
    }

    public void setSubAccountInfo(SubAccountInfo info) {
        this.subAccountInfo = info;
    }

    class SubAccountTransport extends RequestConfig {
        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }
    }
}
