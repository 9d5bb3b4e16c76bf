/*
 * Runs the Cling UPnP stack as an Android service. A client bound in the same process gets the
 * service object itself through LocalBinder. The control point and the registry come from the
 * upnpService field that AndroidUpnpServiceImpl sets up when the service is created, so they are
 * usable only after that.
 */
package com.zenrovel.module.video.dlna.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * The UPnP stack as a bound service.
 */
public class ClingUpnpService extends AndroidUpnpServiceImpl {
    private final LocalBinder localBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the local binder in place of the base class's binder; getService works only for
        // callers in this process.
        return localBinder;
    }

    public ControlPoint getControlPoint() {
        return upnpService.getControlPoint();
    }

    public Registry getRegistry() {
        return upnpService.getRegistry();
    }

    public class LocalBinder extends Binder {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }
}
