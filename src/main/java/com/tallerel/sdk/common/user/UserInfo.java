/*
 * A plain holder with getters and a few setters that travels two ways: as JSON through Gson in
 * fromJson and toJson, and through a Parcel in writeToParcel and the Parcel constructor, with
 * CREATOR rebuilding it. The two Parcel methods must write and read the same fields in the same
 * order.
 */
package com.tallerel.sdk.common.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A platform account as the login cmds return it and as it is saved on the device.
 * sign is 1 for an account registered by this login. password is only filled for an account the
 * server has just allotted. temporary marks an allotted account not yet taken into use.
 */
public class UserInfo implements Parcelable {
    private String userId;
    private String username;
    private String nickname;
    private String token;
    private String password;
    private int sign;
    private String phone;
    private String avatarUrl;
    private String idCard;
    private int realNameStatus;
    private int securityStatus;
    private String bindInfo;
    private float balance;
    private boolean temporary;

    public UserInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added, removed or moved on one side
     * must change on the other too, or every later value is misread.
     */
    protected UserInfo(Parcel in) {
        userId = in.readString();
        username = in.readString();
        nickname = in.readString();
        token = in.readString();
        password = in.readString();
        sign = in.readInt();
        phone = in.readString();
        avatarUrl = in.readString();
        idCard = in.readString();
        realNameStatus = in.readInt();
        securityStatus = in.readInt();
        bindInfo = in.readString();
        balance = in.readFloat();
        // The boolean travels as an int: 1 reads as true and any other value as false.
        temporary = in.readInt() == 1;
    }

    /** Returns null when json is empty or malformed. */
    public static UserInfo fromJson(String json) {
        try {
            // Gson maps fields by their Java names, so renaming a field changes its JSON key and
            // old saved JSON no longer fills it; keys missing from the JSON leave the field null,
            // 0 or false.
            return new Gson().fromJson(json, UserInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        // Writes every field under its field name, the form fromJson reads back; a new Gson is
        // built on each call.
        return new Gson().toJson(this);
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSign() {
        return sign;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getSecurityStatus() {
        return securityStatus;
    }

    /** Non-empty once the account is verified (phone bound or real name given). */
    public String getBindInfo() {
        return bindInfo;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public boolean isTemporary() {
        return temporary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(token);
        dest.writeString(password);
        dest.writeInt(sign);
        dest.writeString(phone);
        dest.writeString(avatarUrl);
        dest.writeString(idCard);
        dest.writeInt(realNameStatus);
        dest.writeInt(securityStatus);
        dest.writeString(bindInfo);
        dest.writeFloat(balance);
        dest.writeInt(temporary ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
