/*
 * The target of a jump: a page type number and an optional URL. Gson parses it, and parse returns
 * null on failure. AccountHelper.jump uses the URL when it is not empty and falls back to the type
 * only otherwise.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * Where a message or web page asks to go: a native page type or a URL.
 */
public class JumpInfo {
    private int type;
    private String url;

    /** Returns null when json is empty or malformed. */
    public static JumpInfo parse(String json) {
        try {
            return new Gson().fromJson(json, JumpInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
