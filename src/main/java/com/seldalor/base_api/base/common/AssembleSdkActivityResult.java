/*
 * Holds the arguments of one onActivityResult call so that they can travel as the data of an
 * SdkEventMessage.
 */
package com.seldalor.base_api.base.common;

import android.content.Intent;

/**
 * Payload of the event "base_event_on_activity_result".
 */
public class AssembleSdkActivityResult {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public AssembleSdkActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
