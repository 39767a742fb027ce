/*
 * Holds the title and content of an introduction text parsed from JSON by Gson. parse turns any
 * parse error into null.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * Sub-account introduction of the server config ("alt_intro").
 */
public class AltIntroInfo {
    private String title;
    private String content;

    /** Returns null when json is empty or malformed. */
    public static AltIntroInfo parse(String json) {
        try {
            return new Gson().fromJson(json, AltIntroInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
