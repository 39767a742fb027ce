/*
 * Builds a cmd 109 entry with the WeChat code ("" for null) and sends it through sendLoginRequest,
 * so it logs in like the other account cmds, with the 802 and 208 replies following.
 */
package com.tallerel.sdk.request;

import java.util.Hashtable;

/**
 * Logs in with the code a WeChat sign-in returned (cmd 109).
 */
public class WechatLoginRequest extends BaseRequest {
    public WechatLoginRequest loginWithWechat(String wxCode) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 109);
        params.put("wxcode", wxCode == null ? "" : wxCode);
        sendLoginRequest(params);
        return this;
    }
}
