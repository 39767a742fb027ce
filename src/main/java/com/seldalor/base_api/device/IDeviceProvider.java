/*
 * The device module receives the IDeviceNeed it reads its values from through this call.
 */
package com.seldalor.base_api.device;

/**
 * The device module ("device_assemble").
 */
public interface IDeviceProvider {

    void registerDeviceProvider(IDeviceNeed deviceNeed);
}
