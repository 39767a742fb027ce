/*
 * Sends one cmd 902 entry; any 902 reply counts as success and keeps the server message, and the
 * reply body is never read.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.base.BaseProtocol;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports a marketing (SEM) event with its channel and money in fen (cmd 902).
 */
public class ReportSemRequest extends BaseProtocol {
    public ReportSemRequest send(String channelId, int money, String eventType) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 902);
        // Null channel and event type go as "", because a Hashtable value cannot be null; money is
        // sent as given.
        params.put("channelid", channelId == null ? "" : channelId);
        params.put("money", money);
        params.put("eventtype", eventType == null ? "" : eventType);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 902) {
            setSuccess(true);
            setMessage(msg);
        }
        return true;
    }
}
