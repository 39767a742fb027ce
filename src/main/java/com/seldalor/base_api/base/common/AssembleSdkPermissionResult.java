/*
 * Holds the arguments of one onRequestPermissionsResult call so that they can travel as the data
 * of an SdkEventMessage.
 */
package com.seldalor.base_api.base.common;

/**
 * Payload of the event "base_event_on_permissions_result".
 */
public class AssembleSdkPermissionResult {
    private final int requestCode;
    private final String[] permissions;
    private final int[] grantResults;

    public AssembleSdkPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        // Both arrays are kept as given, not copied, so later changes made by the caller show up
        // here.
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
