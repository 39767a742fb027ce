/*
 * Sends cmd 105 with account, phone and code type, then keeps the phone that the reply names.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.base.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Sends an SMS code (cmd 105). type: 1 phone login, 2 register, 3 forgot password, 4 password
 * change of an allotted account. With an account and no phone the server uses the account's phone.
 */
public class SendCodeRequest extends BaseProtocol {
    /**
     * Taken from the reply, not from the argument; "" when the reply has no phone, null before any
     * reply is handled.
     */
    private String phone;

    public SendCodeRequest sendCode(String account, String phone, int type) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 105);
        params.put("username", account == null ? "" : account);
        params.put("phone", phone == null ? "" : phone);
        params.put("type", type);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        return this;
    }

    /** The phone the code went to. */
    public String getPhone() {
        return phone;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 105) {
            try {
                phone = new JSONObject(response).optString("phone");
                setSuccess(true);
            } catch (JSONException e) {
                // A reply that is not a JSON object keeps the parser's message and leaves success
                // unset.
                setMessage(e.getMessage());
            }
        }
        return true;
    }
}
