/*
 * Queries system message state since a given time with cmd 502, sending the long timestamp as
 * "stime". The SysMsgStateInfo parsed from a non-empty cmd 502 reply is kept for getSysMsgState.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.RequestConfig;
import com.tallerel.sdk.common.entity.SysMsgStateInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class SysMsgStateRequest extends BaseProtocol {
    private SysMsgStateInfo sysMsgState;

    public SysMsgStateRequest queryStateSince(long timestamp) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 502);
        // The timestamp is sent in whatever unit the caller passes; no conversion happens here.
        params.put("stime", timestamp);
        item.add(params);
        sendRequest(new SysMsgStateTransport(), item);
        return this;
    }

    public SysMsgStateInfo getSysMsgState() {
        return this.sysMsgState;
    }

    public void setSysMsgState(SysMsgStateInfo info) {
        this.sysMsgState = info;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // Empty replies and other cmds leave the stored state and the success flag as they were;
        // the handler returns true in every case.
        if (cmd == 502 && !TextUtils.isEmpty(response)) {
            setSysMsgState(SysMsgStateInfo.fromJson(response));
            setSuccess(true);
        }
        return true;
    }

    class SysMsgStateTransport extends RequestConfig {
        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }
    }
}
