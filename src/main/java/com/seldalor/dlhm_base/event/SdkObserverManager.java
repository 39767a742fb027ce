/*
 * Singleton Observable shared by the whole process. notifyObservers with an SdkEventMessage calls
 * every registered observer synchronously on the caller's thread, passing the message as update's
 * argument.
 */
package com.seldalor.dlhm_base.event;

import java.util.Observable;

/**
 * Process-wide event bus of the modules. Observers register with addObserver and receive each
 * SdkEventMessage as the update argument.
 */
public class SdkObserverManager extends Observable {
    private static final SdkObserverManager INSTANCE = new SdkObserverManager();

    public static SdkObserverManager getInstance() {
        return INSTANCE;
    }

    public void notifyObservers(SdkEventMessage message) {
        // Observable notifies only when its changed flag is set, and notifying clears the flag
        // again, so it is set before every single message; without it observers would receive
        // nothing.
        setChanged();
        super.notifyObservers(message);
    }
}
