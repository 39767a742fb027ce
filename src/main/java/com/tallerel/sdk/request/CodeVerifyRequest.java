package com.tallerel.sdk.request;

import java.util.Hashtable;

public class CodeVerifyRequest extends BaseRequest {
    public CodeVerifyRequest submitCode(String code) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 126);
        params.put("code", code);
        // Cmds 802 and 208 follow the code entry in the same batch, in this order.
        sendLoginRequest(params);
        return this;
    }
}
