/*
 * Sends a one-entry cmd 100 batch and lets SdkConfigHolder.parseConfig both store the config and
 * decide success; loadConfig returns this request itself as the ApiResult.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.base.ApiResult;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.core.SdkConfigHolder;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Loads the SDK config (cmd 100) into SdkConfigHolder. Succeeds only when the config parses.
 */
public class ConfigRequest extends BaseProtocol {
    public ApiResult loadConfig() {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 100);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 100) {
            // Success mirrors the parser's boolean; replies for other cmds leave the result
            // untouched.
            setSuccess(SdkConfigHolder.parseConfig(response));
        }
        return true;
    }
}
