/*
 * An ArrayList of renderer wrappers that updateDevices rebuilds from the control point's registry,
 * keeping only MediaRenderer devices.
 */
package com.zenrovel.module.video.dlna.device;

import com.zenrovel.module.video.dlna.service.control.ClingUpnpServiceManager;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;

/**
 * The media renderers the control point's registry knows.
 */
public class ClingDeviceList extends ArrayList<ClingDevice> {
    public void updateDevices(ControlPoint controlPoint) {
        // Clearing first drops renderers the registry no longer knows. The wrappers come from the
        // cache, so the same device yields the same item.
        clear();
        for (Device device : controlPoint.getRegistry().getDevices(ClingUpnpServiceManager.MEDIA_RENDERER)) {
            add(ClingDeviceCache.getInstance().add(device));
        }
    }
}
