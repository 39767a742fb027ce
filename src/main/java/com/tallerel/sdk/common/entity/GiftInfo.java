/*
 * A read-only holder of a gift's name and content text. Nothing here sets the fields.
 */
package com.tallerel.sdk.common.entity;

/**
 * A gift package the game offers (list item of cmd 603).
 */
public class GiftInfo {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
