/*
 * A read-only red-packet record holding a name, an integer amount in fen and a time string. It has
 * no setters.
 */
package com.tallerel.sdk.common.entity;

/**
 * One red-packet record: what it was, the amount in fen and when.
 */
public class RedPaperDetailInfo {
    private String name;
    private int amount;
    private String time;

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }
}
