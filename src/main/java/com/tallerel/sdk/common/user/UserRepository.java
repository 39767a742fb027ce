/*
 * Persists saved accounts in one SharedPreferences file: the whole list as a Gson JSON array under
 * one key, plus user ids under the last-user key and under one key per channel id. Lookups by id
 * scan the freshly parsed list, so the last-user and channel keys resolve only while that account
 * is still in the list. Every method returns null or an empty list, or does nothing, while
 * SdkManager has no context.
 */
package com.tallerel.sdk.common.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallerel.sdk.common.core.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on the device (SharedPreferences), newest first, with the last one used
 * and the account last used under each channel.
 */
public class UserRepository {
    private static final String PREFS = "tallerel_users";
    private static final String KEY_USERS = "users";
    private static final String KEY_LAST = "last_user";
    private static final String KEY_CHANNEL = "channel_";

    /** Null before the SDK has a context: nothing is saved then. */
    private static SharedPreferences prefs() {
        Context context = SdkManager.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized List<UserInfo> getUserList() {
        // The empty-array default and the null check below make a missing value, or a stored JSON
        // null, read as an empty, mutable list.
        if (prefs() == null) return new ArrayList<>();
        List<UserInfo> users = new Gson().fromJson(prefs().getString(KEY_USERS, "[]"),
                new TypeToken<List<UserInfo>>() {
                }.getType());
        return users == null ? new ArrayList<UserInfo>() : users;
    }

    /** The saved account with this user id, or null. */
    public static UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) return null;
        for (UserInfo user : getUserList()) {
            if (userId.equals(user.getUserId())) {
                return user;
            }
        }
        return null;
    }

    public static UserInfo getLastUser() {
        return prefs() == null ? null : getUserInfo(prefs().getString(KEY_LAST, null));
    }

    /** The account last saved under this channel key (SdkManager.getChannelId()). */
    public static UserInfo findUserByChannel(String channelKey) {
        return prefs() == null ? null : getUserInfo(prefs().getString(KEY_CHANNEL + channelKey, null));
    }

    public static UserInfo getCurrentUser() {
        return UserManager.getCurrentUser();
    }

    /** Saves the account first in the list, as the last user and the channel's user. */
    public static synchronized void saveUserInfo(UserInfo userInfo) {
        if (prefs() == null || userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) return;
        List<UserInfo> users = getUserList();
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // every entry with the same id goes, so only one copy remains.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (userInfo.getUserId().equals(users.get(i).getUserId())) {
                users.remove(i);
            }
        }
        // Newest first: saving B over [A, B, C] gives [B, A, C].
        users.add(0, userInfo);
        // apply() updates the preferences in memory at once and writes the file in the background.
        prefs().edit()
                .putString(KEY_USERS, new Gson().toJson(users))
                .putString(KEY_LAST, userInfo.getUserId())
                .putString(KEY_CHANNEL + SdkManager.getChannelId(), userInfo.getUserId())
                .apply();
    }

    public static synchronized void removeUser(String userId) {
        if (prefs() == null) return;
        List<UserInfo> users = getUserList();
        for (int i = users.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(userId, users.get(i).getUserId())) {
                users.remove(i);
            }
        }
        // Only the list is rewritten; a last-user or channel key that still names the removed id
        // then finds nothing, so getLastUser and findUserByChannel return null for it.
        prefs().edit().putString(KEY_USERS, new Gson().toJson(users)).apply();
    }
}
