/*
 * Sends cmd 302 with the coupon id and counts any 302 reply as success without reading its body.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.base.BaseProtocol;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Tells the server a coupon was shared (cmd 302).
 */
public class CouponShareRequest extends BaseProtocol {
    public CouponShareRequest shareCoupon(String couponId) {
        ArrayList<Hashtable<String, Object>> item = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 302);
        // A null id is sent as "" because a Hashtable throws NullPointerException on a null value.
        params.put("couponid", couponId == null ? "" : couponId);
        item.add(params);
        sendRequest(new BaseRequest.ResultCallback(), item);
        return this;
    }

    @Override
    protected boolean handleResponse(int cmd, String response, String msg) {
        if (cmd == 302) {
            setSuccess(true);
        }
        return true;
    }
}
