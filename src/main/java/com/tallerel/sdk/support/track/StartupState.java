/*
 * Keeps the startup state in a volatile static so a write from one thread is seen by the others.
 */
package com.tallerel.sdk.support.track;

/**
 * Startup state of the SDK: 0 not started, 1 initialized.
 */
public class StartupState {

    private static volatile int state;

    public static void setState(int newState) {
        state = newState;
    }
}
