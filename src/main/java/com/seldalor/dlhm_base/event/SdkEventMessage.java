/*
 * Immutable pair of event name and payload that SdkObserverManager hands to its observers, for
 * example with an AssembleSdkActivityResult as the payload.
 */
package com.seldalor.dlhm_base.event;

/**
 * One event for the observers of SdkObserverManager: its name and its payload.
 */
public class SdkEventMessage {
    private final String eventName;
    private final Object data;

    public SdkEventMessage(String eventName, Object data) {
        this.eventName = eventName;
        this.data = data;
    }
}
