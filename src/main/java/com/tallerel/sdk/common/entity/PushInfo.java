/*
 * A parcelable pushed notice, created either from JSON through fromJson or from a Parcel. Its
 * style, showMode and clickAction codes are kept as plain ints and read through getters; this
 * class does not act on them. writeToParcel and the Parcel constructor must list the six fields in
 * the same order, the four ints first and then the two strings.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A notice pushed at login (cmd 208). style: 1 announcement, 2 notice, 3 activity; showMode 2
 * shows it every time; clickAction 1 makes it forced (its button exits). content is HTML.
 */
public class PushInfo implements Parcelable {
    /**
     * Fields missing from the JSON stay at 0 or null.
     */
    private int pushId;
    private int style;
    private int showMode;
    private int clickAction;
    private String title;
    private String content;

    public PushInfo() {
    }

    protected PushInfo(Parcel in) {
        pushId = in.readInt();
        style = in.readInt();
        showMode = in.readInt();
        clickAction = in.readInt();
        title = in.readString();
        content = in.readString();
    }

    /** Returns null when json is empty or malformed. */
    public static PushInfo fromJson(String json) {
        // Any Gson exception yields null. Null or empty input also gives null, because Gson
        // returns null for it.
        try {
            return new Gson().fromJson(json, PushInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getPushId() {
        return pushId;
    }

    public int getStyle() {
        return style;
    }

    public int getShowMode() {
        return showMode;
    }

    public int getClickAction() {
        return clickAction;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushId);
        dest.writeInt(style);
        dest.writeInt(showMode);
        dest.writeInt(clickAction);
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel in) {
            return new PushInfo(in);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };
}
