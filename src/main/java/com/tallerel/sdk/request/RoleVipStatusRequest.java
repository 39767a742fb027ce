/*
 * Asks the server for a role's VIP state as cmd 813 and stores the returned "vipenable" value in
 * the shared SdkConfigHolder instance, so the result is visible beyond this request object. The
 * request uses a transport with 3 retries and connection and data timeouts of 2.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.RequestConfig;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleVipStatusRequest extends BaseProtocol {

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 813 && !TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // A reply that lacks "vipenable" stores 0 and still counts as success.
                int vipState = json.optInt("vipenable", 0);
                SdkConfigHolder.getInstance().setExtraState(vipState);
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON resets the stored state to 0 and reports failure
                // with the parser's message.
                SdkConfigHolder.getInstance().setExtraState(0);
                setMessage(e.getMessage());
                setSuccess(false);
            }
        }
        return true;
    }

    public RoleVipStatusRequest requestVipStatus(RoleInfo roleInfo) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 813);
        // The username is included only when UserManager holds a non-empty one; the app id is
        // always sent.
        if (!TextUtils.isEmpty(UserManager.getUsername())) {
            params.put("username", UserManager.getUsername());
        }
        params.put("appid", SdkManager.getAppId());
        // With a null roleInfo, both "role" and "serverid" are left out. Otherwise a missing id is
        // sent as "", so roleId "r1" with a null serverId sends role "r1" and serverid "".
        if (roleInfo != null) {
            params.put("role", !TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getRoleId() : "");
            params.put("serverid", !TextUtils.isEmpty(roleInfo.getServerId()) ? roleInfo.getServerId() : "");
        }
        item.add(params);
        sendRequest(new RequestConfig() {
            @Override
            public String getBaseUrl() {
                return ApiEndpoints.getBaseUrl();
            }

            @Override
            public int getRetryTimes() {
                return 3;
            }

            @Override
            public int getConnTimeOut() {
                return 2;
            }

            @Override
            public int getDataTimeOut() {
                return 2;
            }
        }, item);
        return this;
    }
}
