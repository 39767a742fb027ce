/*
 * Sends a name and an ID-card number as cmd 121 and reads the verdict from the response's "state"
 * field, where only the value 1 counts as success.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.RequestConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityVerifyRequest extends BaseProtocol {
    public IdentityVerifyRequest verifyIdentity(String name, String idCard) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 121);
        params.put("name", name);
        params.put("idcard", idCard);
        item.add(params);
        sendRequest(new IdentityVerifyTransport(), item);
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // An empty response for cmd 121 leaves both success and message as they were.
        if (cmd == 121 && !TextUtils.isEmpty(response)) {
            try {
                // getInt throws JSONException when "state" is missing or not numeric; the catch
                // only prints the trace, so success is never set for that response.
                setSuccess(new JSONObject(response).getInt("state") == 1);
                // The server's msg replaces the stored message only when it is non-empty, so a
                // blank msg keeps any earlier message.
                if (!TextUtils.isEmpty(msg)) {
                    setMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    class IdentityVerifyTransport extends RequestConfig {
        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }
    }
}
