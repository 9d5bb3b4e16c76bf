/*
 * A Cling registry listener that turns device additions and removals into DeviceRegistryListener
 * calls. Each call carries the cached ClingDevice wrapper, so the listener gets the same item that
 * ClingDeviceList holds for that device.
 */
package com.zenrovel.module.video.dlna.registry;

import com.zenrovel.module.video.dlna.device.ClingDevice;
import com.zenrovel.module.video.dlna.device.ClingDeviceCache;
import com.zenrovel.module.video.dlna.service.control.ClingUpnpServiceManager;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * Tells its listener of the media renderers that come and go.
 */
public class DeviceRegistry extends DefaultRegistryListener {
    private DeviceRegistryListener listener;

    public void setListener(DeviceRegistryListener listener) {
        this.listener = listener;
    }

    @Override
    public void deviceAdded(Registry registry, Device device) {
        // implementsVersion accepts MediaRenderer at version 1 or higher, so a version 2 renderer
        // passes. While no listener is set, the device is not added to the cache here.
        if (listener != null && device.getType().implementsVersion(ClingUpnpServiceManager.MEDIA_RENDERER)) {
            listener.onDeviceAdded(ClingDeviceCache.getInstance().add(device));
        }
    }

    @Override
    public void deviceRemoved(Registry registry, Device device) {
        // Removal drops the cache entry for any device type, but the listener hears only about
        // devices that had a wrapper.
        ClingDevice item = ClingDeviceCache.getInstance().remove(device);
        if (listener != null && item != null) listener.onDeviceRemoved(item);
    }
}
