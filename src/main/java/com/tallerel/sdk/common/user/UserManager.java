/*
 * Holds the current user in one static field shared by all callers, so the instance from
 * getInstance adds no state of its own. saveUser persists a non-null user through UserRepository,
 * then setCurrentUser stores it and broadcasts the change; clearUser goes through the same path
 * with null. The getters read the field and fall back to empty strings or zero when no user is
 * set.
 */
package com.tallerel.sdk.common.user;

import android.content.Intent;

import com.tallerel.framework.utils.BroadcastUtil;

/**
 * The logged-in session. Every change of the current user is broadcast as
 * "com.tallerel.sdk.USER_INFO_CHANGED".
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    /**
     * Volatile, so a user set on one thread is seen by getters on another thread without locking.
     */
    private static volatile UserInfo currentUser;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** Makes the user current and saves it for the next start. */
    public static void saveUser(UserInfo userInfo) {
        // A null user is never written to storage, so saveUser(null) only clears the session, and
        // it still broadcasts.
        if (userInfo != null) {
            UserRepository.saveUserInfo(userInfo);
        }
        setCurrentUser(userInfo);
    }

    public static void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
    }

    public static void clearUser() {
        setCurrentUser(null);
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static UserInfo getUserInfo() {
        return currentUser;
    }

    public static boolean isLoggedIn() {
        // A user with a null or empty token counts as logged out even while it is set.
        return currentUser != null && currentUser.getToken() != null && currentUser.getToken().length() > 0;
    }

    public static String getUserId() {
        return currentUser == null ? "" : currentUser.getUserId();
    }

    public static String getUsername() {
        return currentUser == null ? "" : currentUser.getUsername();
    }

    public static String getToken() {
        return currentUser == null ? "" : currentUser.getToken();
    }

    public static String getAvatarUrl() {
        return currentUser == null ? "" : currentUser.getAvatarUrl();
    }

    public static String getPhone() {
        return currentUser == null ? "" : currentUser.getPhone();
    }

    /** The phone bound to the account; empty when none is. */
    public static String getBoundPhone() {
        return getPhone();
    }

    public static int getRealNameStatus() {
        return currentUser == null ? 0 : currentUser.getRealNameStatus();
    }

    public static int getSecurityStatus() {
        return currentUser == null ? 0 : currentUser.getSecurityStatus();
    }

    public static float getBalance() {
        return currentUser == null ? 0 : currentUser.getBalance();
    }
}
