/*
 * Holds the values the game passes to initialise the SDK: app id and key, channel, screen
 * orientation, login options, WeChat app id and oaid. It only stores them and checks none of them.
 */
package com.tallerel.sdk.api;

/**
 * SDK初始化参数
 */
public class SdkConfig {

    /**
     * A long, unlike the string fields; if it is never set it stays 0.
     */
    private long appId;
    private String appKey;
    private String channelId;
    /**
     * Defaults to 0, which as an ActivityInfo constant is SCREEN_ORIENTATION_LANDSCAPE.
     */
    private int orientation;
    private int ignoreRequestPermission;
    private boolean isLoginOnlyWechat;
    private String wxAppId;
    /**
     * Stored exactly as given, possibly null; nothing in this class fetches it.
     */
    private String oaid;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * ActivityInfo.SCREEN_ORIENTATION_* value of the game.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 1 skips the runtime permission request at login.
     */
    public int getIgnoreRequestPermission() {
        return ignoreRequestPermission;
    }

    public void setIgnoreRequestPermission(int ignoreRequestPermission) {
        this.ignoreRequestPermission = ignoreRequestPermission;
    }

    public boolean isLoginOnlyWechat() {
        return isLoginOnlyWechat;
    }

    public void setIsLoginOnlyWechat(boolean isLoginOnlyWechat) {
        this.isLoginOnlyWechat = isLoginOnlyWechat;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
