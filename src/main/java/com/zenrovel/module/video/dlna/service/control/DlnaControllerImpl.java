/*
 * Keeps one selected DLNA device and forwards start and stop requests for it to a DlnaHelper.
 * selectDevice has to run before startControl or stopControl, because both return without doing
 * anything while no device is selected. Selecting a device also clears the selected flag on every
 * cached device and ends the searching state.
 */
package com.zenrovel.module.video.dlna.service.control;

import android.content.Context;
import android.util.Log;

import com.zenrovel.module.video.dlna.DlnaSearchState;
import com.zenrovel.module.video.dlna.helper.DlnaHelper;
import com.zenrovel.module.video.dlna.device.ClingDevice;
import com.zenrovel.module.video.dlna.device.ClingDeviceCache;
import com.zenrovel.module.video.dlna.device.DeviceItem;
import com.zenrovel.module.video.dlna.util.ObjectUtils;

import java.util.Collection;

public class DlnaControllerImpl implements DlnaController {

    private static final String TAG = "DlnaControllerImpl";
    private DlnaHelper helper = new DlnaHelper();

    private ClingDevice selectedDevice;

    @Override
    public DeviceItem getSelectedDevice() {
        return selectedDevice;
    }

    @Override
    public void selectDevice(DeviceItem device) {
        Log.i(TAG, "Change selected device.");
        // The device must be a non-null ClingDevice, because it is cast here and then flagged
        // further down.
        selectedDevice = (ClingDevice) device;
        Collection<ClingDevice> devices = ClingDeviceCache.getInstance().getDevices();
        if (ObjectUtils.isNotEmpty(devices)){
            // The flag on every cached device is cleared first, so the previous selection loses
            // its mark before the new device gets it.
            for (ClingDevice device_ : devices) {
                device_.setSelected(false);
            }
        }
        selectedDevice.setSelected(true);
        // Picking a device ends the search state.
        DlnaSearchState.getInstance().setSearching(false);
    }

    @Override
    public void startControl(Context context) {
        if (ObjectUtils.isNull(selectedDevice)) return;
        helper.start(selectedDevice, context);
    }

    @Override
    public void stopControl(Context context) {
        if (ObjectUtils.isNull(selectedDevice)) return;
        helper.stop(selectedDevice, context);
    }

    @Override
    public void release() {
        if (ObjectUtils.nonNull(helper)){
            helper.release();
        }
    }
}
