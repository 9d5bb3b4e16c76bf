/*
 * Process-wide map from a Cling Device to its wrapper, with every access made under the instance's
 * lock. DeviceRegistry and ClingDeviceList both get their wrappers here, so both hand out the same
 * object for a device.
 */
package com.zenrovel.module.video.dlna.device;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One ClingDevice per device found, so every list holds the same item for a device; a device found
 * again under a new description gets a new item.
 */
public class ClingDeviceCache {
    private static final ClingDeviceCache instance = new ClingDeviceCache();
    private final Map<Device, ClingDevice> devices = new LinkedHashMap<>();

    public static ClingDeviceCache getInstance() {
        return instance;
    }

    public synchronized ClingDevice add(Device device) {
        ClingDevice item = devices.get(device);
        // The map lookup uses equals, so a new Device object for the same device finds the old
        // entry, and the != check then replaces its wrapper. LinkedHashMap keeps the entry in its
        // first-found position.
        if (item == null || item.getDevice() != device) devices.put(device, item = new ClingDevice(device));
        return item;
    }

    public synchronized ClingDevice remove(Device device) {
        return devices.remove(device);
    }

    public synchronized Collection<ClingDevice> getDevices() {
        // Returns a copy, so callers can iterate without the lock while devices come and go.
        return new ArrayList<>(devices.values());
    }
}
