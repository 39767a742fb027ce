/*
 * Sends cmd 806 with the given code and, on the 806 reply, stores the balance left and the text to
 * show, then marks success. A reply that is not a JSON object leaves success unset and keeps the
 * parser's message.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.base.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Withdraws an amount (fen, as text) of the red-packet balance to the bound WeChat (cmd 806).
 * Error 300001: no WeChat account bound.
 */
public class ExchangeResponse extends BaseProtocol {
    private int totalMoney;
    private String data;

    public ExchangeResponse request(String code) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 806);
        // A null code goes as "", since a Hashtable value cannot be null.
        params.put("code", code == null ? "" : code);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 806) {
            try {
                JSONObject json = new JSONObject(response);
                // Missing keys give 0 and "" instead of failing the parse; only an unreadable
                // reply ends in the catch.
                totalMoney = json.optInt("totalMoney");
                data = json.optString("data");
                setSuccess(true);
            } catch (JSONException e) {
                setMessage(e.getMessage());
            }
        }
        return true;
    }

    /** Balance left, in fen. */
    public int getTotalMoney() {
        return totalMoney;
    }

    /** Text shown to the user after the withdrawal. */
    public String getData() {
        return data;
    }
}
