/*
 * Carries one payment's parameters from the game into the SDK. Because it is Parcelable, it can
 * travel inside an Intent or Bundle. Fields are plain values set one by one. writeToParcel fixes
 * their Parcel order, and the Parcel constructor must read them back in exactly that order.
 */
package com.tallerel.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * 支付参数，金额单位为分
 */
public class PayInfo implements Parcelable {

    /**
     * In fen, the smallest currency unit; as an int it cannot exceed 2147483647, about 21.47
     * million yuan.
     */
    private int money;
    private int buyNum;
    private String orderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String ext;
    private String serverPayData;
    private String coupon;
    /**
     * 1 hides the pay channel row in PayActivity.
     */
    private int channelType;

    /**
     * All ints start at 0 and all strings at null until the setters run.
     */
    public PayInfo() {
    }

    /**
     * Reads fields in exactly writeToParcel's order; a new field must go at the same position in
     * both methods, or every later field is read into the wrong slot.
     */
    protected PayInfo(Parcel in) {
        money = in.readInt();
        buyNum = in.readInt();
        orderId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        ext = in.readString();
        serverPayData = in.readString();
        coupon = in.readString();
        channelType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(money);
        dest.writeInt(buyNum);
        dest.writeString(orderId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(ext);
        dest.writeString(serverPayData);
        dest.writeString(coupon);
        dest.writeInt(channelType);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The Parcelable contract requires this public static CREATOR; the framework uses it to
     * rebuild instances from a Parcel.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    /**
     * 金额，单位分
     */
    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * 金额的元文本，例如600分为"6.00"
     */
    public String getMoneyYuan() {
        // Dividing by 100.0 keeps the fraction, and Locale.US keeps '.' as the separator on
        // devices whose locale uses a comma: 1999 gives "19.99" and 5 gives "0.05".
        return String.format(Locale.US, "%.2f", money / 100.0);
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    /**
     * Set only by the Parcel constructor, so an instance built with new PayInfo() reports 0.
     */
    public int getChannelType() {
        return channelType;
    }
}
