/*
 * Narrows CouponActivity to the usable page and adds an amount check before a coupon is returned.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.entity.CouponInfo;

/**
 * Coupon chooser of the pay screen: the usable coupons, and a tap on one returns it
 * ("couponinfo") when the order ("money", fen) reaches its threshold.
 */
public class CouponChooseActivity extends CouponActivity {

    private int money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; a missing extra leaves 0, so every coupon with a threshold
        // above 0 is refused.
        money = getIntent().getIntExtra("money", 0);
        setTitle("Choose a coupon");
    }

    @Override
    protected int[] getCouponTypes() {
        return new int[]{1};
    }

    @Override
    public void useCoupon(int couponIndex) {
        CouponInfo coupon = getCoupon(couponIndex);
        // The threshold is compared in fen: threshold 50 needs money of at least 5000, so 4999
        // shows the toast and 5000 returns the coupon. A null coupon goes on to super, which
        // ignores it.
        if (coupon != null && coupon.getThreshold() * 100 > money) {
            ToastUtil.show("This coupon needs an order of at least " + coupon.getThreshold() + " yuan");
            return;
        }
        super.useCoupon(couponIndex);
    }
}
