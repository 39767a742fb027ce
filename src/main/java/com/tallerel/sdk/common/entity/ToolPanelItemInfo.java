/*
 * A panel item with a fixed type code and a changeable red point. setRedPoint sets the flag and
 * the key together, so the key always comes from the latest call, even when show is false.
 */
package com.tallerel.sdk.common.entity;

/**
 * One item of the float tool panel. type: 1 game centre, 2 VIP, 3 red packet, 4 WeChat info,
 * 5 help, 6 red-packet window, 7 speed, 8 logout. The red point carries the key of
 * the server value that lit it.
 */
public class ToolPanelItemInfo {
    private final int type;
    private boolean redPoint;
    private String redPointKey;

    public ToolPanelItemInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean hasRedPoint() {
        return redPoint;
    }

    public String getRedPointKey() {
        return redPointKey;
    }

    public void setRedPoint(boolean show, String key) {
        this.redPoint = show;
        this.redPointKey = key;
    }
}
