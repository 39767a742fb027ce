/*
 * Sends cmd 125 with the new name and reads the reply into a SubAccountInfo, succeeding only when
 * that parse gives an object.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.entity.SubAccountInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Adds a sub-account with the given name to the logged-in user (cmd 125).
 */
public class SubAccountAddRequest extends BaseProtocol {
    private SubAccountInfo subAccountInfo;

    public SubAccountAddRequest addSubAccount(String name) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 125);
        // A null name is sent as "".
        params.put("name", name == null ? "" : name);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // An empty reply is skipped entirely: subAccountInfo stays null and success is not set.
        if (cmd == 125 && !TextUtils.isEmpty(response)) {
            subAccountInfo = SubAccountInfo.fromJson(response);
            setSuccess(subAccountInfo != null);
        }
        return true;
    }

    public SubAccountInfo getSubAccountInfo() {
        return subAccountInfo;
    }
}
