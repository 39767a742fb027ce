/*
 * Holds a static flag of the current login attempt, which reset clears to false.
 */
package com.tallerel.sdk.support.track;

/**
 * Flags of the current login attempt, reset when a login starts.
 */
public class LoginFlags {

    /** The user was authorized through the box app. */
    public static boolean authByApp;

    public static void reset() {
        authByApp = false;
    }
}
