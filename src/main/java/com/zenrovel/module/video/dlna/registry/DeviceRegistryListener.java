/*
 * Receives renderers as they appear and disappear, as wrappers from ClingDeviceCache.
 */
package com.zenrovel.module.video.dlna.registry;

import com.zenrovel.module.video.dlna.device.DeviceItem;

public interface DeviceRegistryListener {
    void onDeviceAdded(DeviceItem<?> device);

    void onDeviceRemoved(DeviceItem<?> device);
}
