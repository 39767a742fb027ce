/*
 * Keeps the SDK's persisted flags, shown-item ids, times, red-point strings and last pay type in
 * one private SharedPreferences file, reached through the single shared instance. Every public
 * getter and setter goes through a typed private helper, and each helper first calls prefs(),
 * which opens the file lazily once SdkManager.getAppContext() returns a context. Until then reads
 * give the defaults and writes are dropped. Setters route through put(), which picks the Editor
 * method by the value's runtime type and calls apply(), while commit() calls Editor.commit on a
 * fresh editor.
 */
package com.tallerel.sdk.support.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallerel.sdk.common.core.SdkManager;

/**
 * Settings of the SDK kept in SharedPreferences. Before SdkManager.init has a context the getters
 * answer their defaults and the setters keep nothing. String getters never return null.
 */
public class LoginSettings {

    /**
     * Created eagerly at class load; it holds no context of its own, so it exists before
     * SdkManager has one.
     */
    private static final LoginSettings instance = new LoginSettings();
    /**
     * Cached on the first successful open and never reset, so the file is opened at most once.
     */
    private SharedPreferences prefs;

    public static LoginSettings getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls open and cache the file only once. Returns null
     * while getAppContext() is null, so every caller checks the result before use.
     */
    private synchronized SharedPreferences prefs() {
        Context context = SdkManager.getAppContext();
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences("tallerel_settings", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private boolean getBoolean(String key) {
        SharedPreferences p = prefs();
        // False both when the file is not open yet and when the key was never written.
        return p != null && p.getBoolean(key, false);
    }

    /**
     * The default is passed in because keys differ: the shown ids use -1, the float state and pay
     * channel use 0.
     */
    private int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getInt(key, def);
    }

    private long getLong(String key) {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong(key, 0);
    }

    private String getString(String key) {
        SharedPreferences p = prefs();
        // Both the unopened file and a null from getString end as the empty string, which keeps
        // the class's promise that string getters never return null.
        String value = p == null ? null : p.getString(key, "");
        return value == null ? "" : value;
    }

    private SharedPreferences.Editor edit() {
        SharedPreferences p = prefs();
        return p == null ? null : p.edit();
    }

    /**
     * Dispatches on the boxed runtime type, so the setter's parameter type decides the stored
     * type. setTipShowTime(1000L) stores a Long and getLong reads it back, but storing an Integer
     * under a key later read with getLong makes SharedPreferences throw ClassCastException.
     * Anything else, null included, is stored as a string, null becoming "".
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = edit();
        if (editor == null) return;
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? "" : value.toString());
        }
        // apply() writes to disk in the background; the new value is visible to the getters at
        // once.
        editor.apply();
    }

    /** Writes the pending changes to disk now, before the process ends. */
    public void commit() {
        SharedPreferences.Editor editor = edit();
        if (editor != null) editor.commit();
    }

    public boolean isAgreedPrivacy() {
        return getBoolean("agreed_privacy");
    }

    public void setAgreedPrivacy(boolean agreed) {
        put("agreed_privacy", agreed);
    }

    /** The same flag as logged out: set by logout, read by LoginActivity, cleared by a login. */
    public void setNeedRelogin(boolean needRelogin) {
        setLoggedOut(needRelogin);
    }

    public boolean isPermissionDenied() {
        return getBoolean("permission_denied");
    }

    public void setPermissionDenied(boolean denied) {
        put("permission_denied", denied);
    }

    public boolean isBoxAuthorized() {
        return getBoolean("box_authorized");
    }

    public void setBoxAuthorized(boolean authorized) {
        put("box_authorized", authorized);
    }

    public boolean isRealNameVerified() {
        return getBoolean("real_name_verified");
    }

    public void setRealNameVerified(boolean verified) {
        put("real_name_verified", verified);
    }

    public boolean isLoggedOut() {
        return getBoolean("logged_out");
    }

    public void setLoggedOut(boolean loggedOut) {
        put("logged_out", loggedOut);
    }

    public void setLoggingOut(boolean loggingOut) {
        put("logging_out", loggingOut);
    }

    public int getShownAnnouncementId() {
        // Answers -1 when the key is missing or the file is not open yet.
        return getInt("shown_announcement_id", -1);
    }

    public void setShownAnnouncementId(int id) {
        put("shown_announcement_id", id);
    }

    public int getShownNoticeId() {
        return getInt("shown_notice_id", -1);
    }

    public void setShownNoticeId(int id) {
        put("shown_notice_id", id);
    }

    public int getShownActivityId() {
        return getInt("shown_activity_id", -1);
    }

    public void setShownActivityId(int id) {
        put("shown_activity_id", id);
    }

    /** When the float ball's tip was last shown, in ms. */
    public long getTipShowTime() {
        return getLong("tip_show_time");
    }

    public void setTipShowTime(long time) {
        put("tip_show_time", time);
    }

    /** Whether the speed menu is on; SpeedDialog turns it on. */
    public boolean isMenuEnabled() {
        // Reads the key "speed_enabled", the same key that setSpeedEnabled writes.
        return getBoolean("speed_enabled");
    }

    public void setSpeedEnabled(boolean enabled) {
        put("speed_enabled", enabled);
    }

    /** 0 the float ball shows, 1 the user dropped it on the bottom bar. */
    public int getFloatState() {
        // Answers 0 before any state is stored.
        return getInt("float_state", 0);
    }

    public void setFloatState(int state) {
        put("float_state", state);
    }

    public String getGameRedPoint() {
        return getString("game_red_point");
    }

    public void setGameRedPoint(String value) {
        put("game_red_point", value);
    }

    public String getVipRedPoint() {
        return getString("vip_red_point");
    }

    public void setVipRedPoint(String value) {
        put("vip_red_point", value);
    }

    public String getRedPacketRedPoint() {
        return getString("red_packet_red_point");
    }

    public void setRedPacketRedPoint(String value) {
        put("red_packet_red_point", value);
    }

    public String getPopupRedPoint() {
        return getString("popup_red_point");
    }

    public void setPopupRedPoint(String value) {
        put("popup_red_point", value);
    }

    public String getReadRedPointKey() {
        return getString("read_red_point_key");
    }

    public void setReadRedPointKey(String key) {
        put("read_red_point_key", key);
    }

    /** When the message list was last opened, in ms; cmd 502 counts the messages since then. */
    public long getMessageReadTime() {
        return getLong("message_read_time");
    }

    public void setMessageReadTime(long time) {
        put("message_read_time", time);
    }

    /** The pay type last used (32 alipay, 33 wechat, 34 coin); 0 when none. */
    public int getPayChannel() {
        // Answers 0 both before any payment and before the file is open.
        return getInt("pay_channel", 0);
    }

    public void setPayChannel(int payType) {
        put("pay_channel", payType);
    }
}
