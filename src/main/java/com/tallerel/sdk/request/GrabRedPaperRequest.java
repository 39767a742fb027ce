/*
 * Sends cmd 804 for one red packet and keeps the outcome in a GrabResult: handleResponse stores
 * the parsed red packet and bases success on it, and grab then copies success, code and message
 * into that result for the caller.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.entity.RedPaperInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Claims a red packet (cmd 804). The reply's data is the updated red packet.
 */
public class GrabRedPaperRequest extends BaseProtocol {
    private final GrabResult grabResult = new GrabResult();

    public GrabRedPaperRequest grab(String redPaperId) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 804);
        params.put("redpaperid", redPaperId == null ? "" : redPaperId);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        // These copies take the request's state as it stands when sendRequest returns; later
        // changes on this request do not reach grabResult.
        grabResult.setSuccess(isSuccess());
        grabResult.setCode(getCode());
        grabResult.setMessage(getMessage());
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 804) {
            grabResult.setRedPaperInfo(RedPaperInfo.parse(response));
            // A red packet that RedPaperInfo.parse cannot read makes the claim fail, while the
            // server message is kept in either case.
            setSuccess(grabResult.getRedPaperInfo() != null);
            setMessage(msg);
        }
        return true;
    }

    public GrabResult getGrabResult() {
        return grabResult;
    }
}
