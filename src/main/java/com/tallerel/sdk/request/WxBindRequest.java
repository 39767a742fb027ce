/*
 * Requests bind details for a username as cmd 810, sending the username under the key "content".
 * From a non-empty cmd 810 reply it stores the bind code, title and tip, which the getters return.
 */
package com.tallerel.sdk.request;

import android.text.TextUtils;

import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.RequestConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class WxBindRequest extends BaseProtocol {
    private String bindCode;
    private String bindTip;
    private String bindTitle;

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // Other cmds and empty replies return true untouched; a handled cmd 810 reply returns
        // false whether parsing succeeds or not.
        if (cmd != 810 || TextUtils.isEmpty(response)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject(response);
            // getString throws when a key is missing, so the fields are set in order up to the
            // first absent one: a reply lacking "wxbindtip" keeps the new code and title but never
            // sets success.
            setBindCode(json.getString("wxbindcode"));
            setBindTitle(json.getString("wxbindtitle"));
            setBindTip(json.getString("wxbindtip"));
            setSuccess(true);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public WxBindRequest requestWxBind(String username) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 810);
        // The username goes under "content", the same key that feedback text uses in cmd 809.
        params.put("content", username);
        item.add(params);
        sendRequest(new WxBindTransport(), item);
        return this;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getBindCode() {
        return this.bindCode;
    }

    public void setBindTitle(String bindTitle) {
        this.bindTitle = bindTitle;
    }

    public String getBindTip() {
        return this.bindTip;
    }

    public void setBindTip(String bindTip) {
        this.bindTip = bindTip;
    }

    public String getBindTitle() {
        return this.bindTitle;
    }

    class WxBindTransport extends RequestConfig {
        WxBindTransport() {
        }

        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }
    }
}
