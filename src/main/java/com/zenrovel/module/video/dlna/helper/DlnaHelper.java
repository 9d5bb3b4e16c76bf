/*
 * Tracks one device between start and stop. stop clears it only when given that same object,
 * because the comparison is by reference.
 */
package com.zenrovel.module.video.dlna.helper;

import android.content.Context;

import com.zenrovel.module.video.dlna.device.ClingDevice;

/**
 * Keeps the device under control between start and stop.
 */
public class DlnaHelper {
    private ClingDevice device;

    public void start(ClingDevice device, Context context) {
        this.device = device;
    }

    public void stop(ClingDevice device, Context context) {
        if (this.device == device) release();
    }

    public void release() {
        device = null;
    }
}
