/*
 * A Gson-parsed description of another app: its display name, package name and a URL. parse
 * returns null on any parse exception. getUrl and getDownloadUrl read the same field.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * The companion box app of the server config ("appboxinfo"): its name, package and download URL.
 */
public class AppBoxInfo {
    /**
     * Gson fills these fields by name, so each JSON key must match a field name exactly, for
     * example "packageName".
     */
    private String name;
    private String packageName;
    private String url;

    /** Returns null when json is empty or malformed. */
    public static AppBoxInfo parse(String json) {
        try {
            return new Gson().fromJson(json, AppBoxInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    /** The box app's download address, the same URL as getUrl. */
    public String getDownloadUrl() {
        return url;
    }
}
