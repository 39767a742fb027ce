/*
 * A title and a description parsed with Gson. parse returns null when Gson throws, and either
 * field stays null when its key is missing.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * WeChat official-account info of the server config ("wxconfiginfo").
 */
public class WxConfigInfo {
    private String title;
    private String desc;

    /** Returns null when json is empty or malformed. */
    public static WxConfigInfo parse(String json) {
        try {
            return new Gson().fromJson(json, WxConfigInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
