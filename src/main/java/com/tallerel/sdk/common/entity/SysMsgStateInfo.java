/*
 * Holds an unread message count parsed with Gson. fromJson returns null on malformed input, and a
 * missing count key leaves the count at 0.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * State of the system messages since a time: how many are unread.
 */
public class SysMsgStateInfo {
    private int unreadCount;

    /** Returns null when json is empty or malformed. */
    public static SysMsgStateInfo fromJson(String json) {
        try {
            return new Gson().fromJson(json, SysMsgStateInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
