/*
 * A red packet parsed from JSON by Gson, with null returned on any parse failure. All fields are
 * read-only except countdown, which setCountdown lets a list lower in place while it is shown.
 * status and type are raw ints that this class does not interpret.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * A red packet. status 1 claimable, 0 not yet, 2 claimed, -1 expired. type says what a claim
 * leads to: 1 a toast, 2 the box app, 3 the account page. countdown is the seconds
 * left; the list lowers countdown each second.
 */
public class RedPaperInfo {
    private String id;
    private int type;
    private int status;
    private String title;
    private String description;
    private String iconUrl;
    private String buttonText;
    /**
     * The seconds remaining, stored as a long. The value is not clamped here, so a value set below
     * 0 is kept as set.
     */
    private long countdown;

    /** Returns null when json is empty or malformed. */
    public static RedPaperInfo parse(String json) {
        try {
            return new Gson().fromJson(json, RedPaperInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }
}
