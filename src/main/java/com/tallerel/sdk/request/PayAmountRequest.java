/*
 * Sends cmd 202 with the user, the amount and an optional coupon id, then reads the 202 reply into
 * four fields that the getters expose. Integer fields default to 0 when a key is missing, and the
 * balance is read as a double and narrowed to float. A reply that is not a JSON object leaves
 * success unset and keeps the parser's message.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.base.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Asks what an order of money (fen) costs the user (cmd 202): the amount, the usable coupons, the
 * amount to pay after the chosen coupon, and the platform-coin balance.
 */
public class PayAmountRequest extends BaseProtocol {
    private int amount;
    private int couponCount;
    private int payAmount;
    private float balance;

    public PayAmountRequest requestAmount(String username, String userId, int money, String couponId) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 202);
        params.put("username", username == null ? "" : username);
        params.put("userid", userId == null ? "" : userId);
        params.put("money", money);
        // A null couponId is sent as "", meaning no coupon chosen.
        params.put("coupon", couponId == null ? "" : couponId);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 202) {
            try {
                JSONObject json = new JSONObject(response);
                amount = json.optInt("amount");
                couponCount = json.optInt("couponcount");
                payAmount = json.optInt("payamount");
                // A missing or non-numeric balance gives the fallback 0; for example
                // "balance":12.5 becomes 12.5f.
                balance = (float) json.optDouble("balance", 0);
                setSuccess(true);
            } catch (JSONException e) {
                setMessage(e.getMessage());
            }
        }
        return true;
    }

    /** Order amount in fen. */
    public int getAmount() {
        return amount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    /** Amount to pay in fen, after the coupon. */
    public int getPayAmount() {
        return payAmount;
    }

    public float getBalance() {
        return balance;
    }
}
