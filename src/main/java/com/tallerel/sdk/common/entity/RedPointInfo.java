/*
 * A parcelable red point made of an id, a type code, a state and a value. AccountHelper.openPopup
 * stores its value as the popup point already read. It then passes the whole object to the
 * personal center in the KEY_DATA extra, which relies on Parcelable.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red point the server asks to show. type: 1 feedback reply, 31 popup, 32 game centre, 33 VIP,
 * 34 red packet; state 1 shows it; value tells one occurrence from the next.
 */
public class RedPointInfo implements Parcelable {
    private String id;
    private int type;
    private int state;
    private String value;

    public RedPointInfo() {
    }

    /**
     * Reads id, type, state and value in the order writeToParcel writes them, so the two must
     * change together.
     */
    protected RedPointInfo(Parcel in) {
        id = in.readString();
        type = in.readInt();
        state = in.readInt();
        value = in.readString();
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPointInfo> CREATOR = new Creator<RedPointInfo>() {
        @Override
        public RedPointInfo createFromParcel(Parcel in) {
            return new RedPointInfo(in);
        }

        @Override
        public RedPointInfo[] newArray(int size) {
            return new RedPointInfo[size];
        }
    };
}
