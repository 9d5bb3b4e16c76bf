/*
 * Declares device selection, playback start and stop, and release. getInstance returns the
 * controller field of the ClingUpnpServiceManager singleton, so every caller shares one
 * implementation.
 */
package com.zenrovel.module.video.dlna.service.control;

import android.content.Context;

import com.zenrovel.module.video.dlna.device.DeviceItem;

/**
 * Device selection and playback control calls that ClingUpnpServiceManager forwards to.
 */
public interface DlnaController {

    DeviceItem getSelectedDevice();

    void selectDevice(DeviceItem device);

    void startControl(Context context);

    void stopControl(Context context);

    void release();

    static DlnaController getInstance() {
        return ClingUpnpServiceManager.getInstance().controller;
    }
}
