/*
 * Holds the one ClingDeviceList that ClingUpnpServiceManager.getDevice refreshes and returns.
 */
package com.zenrovel.module.video.dlna.device;

public class ClingDeviceListHolder {
    private static final ClingDeviceList deviceList = new ClingDeviceList();

    public static ClingDeviceList getDeviceList() {
        return deviceList;
    }
}
