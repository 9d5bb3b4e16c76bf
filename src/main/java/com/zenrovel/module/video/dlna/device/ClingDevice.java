/*
 * Pairs a Cling Device with a selection flag. ClingDeviceCache keeps one per device, so lists and
 * registry events can compare items by reference.
 */
package com.zenrovel.module.video.dlna.device;

import org.fourthline.cling.model.meta.Device;

/**
 * A UPnP renderer found on the network.
 */
public class ClingDevice implements DeviceItem<Device> {
    private final Device device;
    private boolean selected;

    public ClingDevice(Device device) {
        this.device = device;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
