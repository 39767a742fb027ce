package com.tallerel.sdk.request;

import java.util.ArrayList;
import java.util.Hashtable;

public class CodeVerifyRequest extends BaseRequest {
    public CodeVerifyRequest submitCode(String code) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 126);
        params.put("code", code);
        item.add(params);
        // Cmds 802 and 208 follow the code entry in the same sendRequest batch, in this order.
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
