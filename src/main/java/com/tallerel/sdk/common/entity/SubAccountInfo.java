/*
 * Holds one sub-account's name. fromJson parses it with Gson and returns null for malformed input.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * A sub-account of the logged-in user.
 */
public class SubAccountInfo {
    private String name;

    /** Returns null when json is empty or malformed. */
    public static SubAccountInfo fromJson(String json) {
        try {
            return new Gson().fromJson(json, SubAccountInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getName() {
        return name;
    }
}
