/*
 * Adds the coupon type as an extra, then lets TypedRequest send one page of cmd 301 and read each
 * item as CouponInfo.
 */
package com.tallerel.sdk.request;

import com.tallerel.sdk.common.entity.CouponInfo;

/**
 * Pages the user's coupons of one type (cmd 301).
 */
public class CouponListRequest extends TypedRequest<CouponInfo> {
    public CouponListRequest queryCoupons(int couponType, int pageIndex, int pageSize) {
        // Must come before requestList, which copies the extras into the sent entry.
        addParam("coupontype", couponType);
        return (CouponListRequest) requestList(301, pageSize, null, pageIndex, CouponInfo.class);
    }
}
