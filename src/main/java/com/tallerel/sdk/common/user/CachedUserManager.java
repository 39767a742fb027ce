/*
 * Keeps one UserInfo in a static field for the life of the process; each set replaces it and null
 * clears it.
 */
package com.tallerel.sdk.common.user;

/**
 * Holds an allotted account that is shown to the player before it becomes the current user.
 */
public class CachedUserManager {
    private static UserInfo cachedUser;

    public static void setCachedUser(UserInfo userInfo) {
        cachedUser = userInfo;
    }

    public static UserInfo getCachedUser() {
        return cachedUser;
    }
}
