/*
 * Creates a payment order as cmd 201 and keeps what the server returns for it. createOrder packs
 * the caller's order, role and server details into one entry and sends it. handleResponse then
 * parses the cmd 201 reply into the order id, pay type, channel order id, pay data, info JSON and
 * real amount, which callers read back through the getters. handleError instead stores the
 * server's code and message and clears success.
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

public class PayOrderRequest extends BaseProtocol {
    /**
     * These fields stay null or 0 until handleResponse or one of the public setters assigns them.
     */
    private String channelOrderId;
    private String orderId;
    private String payInfoJson;
    private String payData;
    private int payType;
    private int realMoney;

    /**
     * Each string argument that is null is replaced with "" before being stored, because
     * Hashtable.put throws NullPointerException for null values; appId, payType, target and amount
     * are primitives and go in as given.
     */
    public PayOrderRequest createOrder(String username, long appId, int payType, int target, int amount, String orderId, String serverId, String roleId, String roleName, String coupon, String ext, String userId, String serverName, String roleLevel) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> request = new Hashtable<>();
        request.put("cmd", 201);
        if (username == null) {
            username = "";
        }
        request.put("username", username);
        request.put("appid", appId);
        request.put("target", target);
        request.put("paytype", payType);
        // The requested amount goes under "money"; the amount actually charged comes back
        // separately as "moneyreal" and is read through getRealMoney.
        request.put("money", amount);
        if (orderId == null) {
            orderId = "";
        }
        request.put("apporderid", orderId);
        if (serverId == null) {
            serverId = "";
        }
        request.put("serverid", serverId);
        if (roleId == null) {
            roleId = "";
        }
        request.put("role", roleId);
        if (roleName == null) {
            roleName = "";
        }
        request.put("rolename", roleName);
        if (coupon == null) {
            coupon = "";
        }
        request.put("coupon", coupon);
        if (ext == null) {
            ext = "";
        }
        request.put("ext", ext);
        if (userId == null) {
            userId = "";
        }
        request.put("userid", userId);
        if (serverName == null) {
            serverName = "";
        }
        request.put("servername", serverName);
        if (roleLevel == null) {
            roleLevel = "";
        }
        request.put("rolelevel", roleLevel);
        item.add(request);
        sendRequest(new PayOrderTransport(), item);
        return this;
    }

    public void setRealMoney(int realMoney) {
        this.realMoney = realMoney;
    }

    public void onPayCancel(String cancelMsg) {
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayInfoJson(String payInfoJson) {
        this.payInfoJson = payInfoJson;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public String getPayData() {
        return this.payData;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getChannelOrderId() {
        return this.channelOrderId;
    }

    public int getPayType() {
        return this.payType;
    }

    public String getPayInfoJson() {
        return this.payInfoJson;
    }

    public int getRealMoney() {
        return this.realMoney;
    }

    class PayOrderTransport extends RequestConfig {
        PayOrderTransport() {
        }

        @Override
        public String getBaseUrl() {
            return ApiEndpoints.getBaseUrl();
        }
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        // Only a non-empty cmd 201 reply is parsed; other cmds and empty bodies leave every field
        // and the success flag unchanged.
        if (cmd == 201 && !TextUtils.isEmpty(response)) {
            try {
                // Only this constructor can throw JSONException here. The opt getters fall back to
                // "" for missing strings and 0 for missing ints, so a reply {"orderid":"A1"} still
                // sets success, with pay type 0 and empty pay data.
                JSONObject json = new JSONObject(response);
                setOrderId(json.optString("orderid"));
                setPayType(json.optInt("paytype"));
                setChannelOrderId(json.optString("channelorderid"));
                setPayData(json.optString("paydata"));
                setPayInfoJson(json.optString("infojson"));
                setRealMoney(json.optInt("moneyreal"));
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected boolean handleError(int cmd, int code, String msg) {
        // The error path records the server's code and message, forces success to false and
        // returns false, whereas handleResponse returns true in every case.
        setCode(code);
        setMessage(msg);
        setSuccess(false);
        return false;
    }
}
