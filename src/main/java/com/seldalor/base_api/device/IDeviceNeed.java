/*
 * Callback the device module uses to ask the base module for the SDK version and the virtual code.
 */
package com.seldalor.base_api.device;

/**
 * What the device module needs from the base module.
 */
public interface IDeviceNeed {

    String getSdkVersion();

    String getVirtualCode();
}
