package com.tallerel.sdk.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class RealNameRequest extends BaseRequest {
    public RealNameRequest submitRealName(String realName, String idCard) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 120);
        // If either value is empty, cmd 120 is still sent but without "name" and "idcard".
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            params.put("name", realName);
            params.put("idcard", idCard);
        }
        item.add(params);
        // Cmds 802 and 208 follow in the same batch.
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
