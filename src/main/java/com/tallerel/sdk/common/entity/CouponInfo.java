/*
 * A parcelable coupon whose amounts are stored in fen. getThreshold and getDiscount divide by 100
 * to give whole yuan for display. getDiscountAmount returns the raw fen for price arithmetic.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon: "spend threshold, save discount". Amounts are kept in fen; getThreshold and
 * getDiscount give yuan for display.
 */
public class CouponInfo implements Parcelable {
    private String couponId;
    private String name;
    /**
     * The minimum order in fen, for example 5000 for 50 yuan.
     */
    private int threshold;
    private int discount;
    private String expireTime;

    public CouponInfo() {
    }

    /**
     * Must read in the same order writeToParcel writes: id, name, threshold, discount, expiry. A
     * change to one side needs the same change to the other.
     */
    protected CouponInfo(Parcel in) {
        couponId = in.readString();
        name = in.readString();
        threshold = in.readInt();
        discount = in.readInt();
        expireTime = in.readString();
    }

    public String getCouponId() {
        return couponId;
    }

    public String getName() {
        return name;
    }

    /** Minimum order in yuan. */
    public int getThreshold() {
        // Integer division drops the remainder, so 1999 fen shows as 19.
        return threshold / 100;
    }

    /** Saving in yuan. */
    public int getDiscount() {
        return discount / 100;
    }

    /** Saving in fen, the unit of order amounts. */
    public int getDiscountAmount() {
        return discount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(name);
        dest.writeInt(threshold);
        dest.writeInt(discount);
        dest.writeString(expireTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
}
