/*
 * A read-only message record with a title, HTML content and a nested JumpInfo. AccountHelper.jump
 * returns at once when that JumpInfo is null.
 */
package com.tallerel.sdk.common.entity;

/**
 * A message of the message centre (list item of cmd 501); content is HTML, jumpInfo may be null.
 */
public class MessageInfo {
    private String title;
    private String content;
    private JumpInfo jumpInfo;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }
}
