// Stand-in for Cling's UpnpServiceImpl: an in-process UPnP stack whose network holds one device, the
// StandInRenderer; a search adds it to the registry.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.ControlPointImpl;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryImpl;
import org.fourthline.cling.registry.RegistryListener;

public class UpnpServiceImpl implements UpnpService {
    protected final Registry registry = new RegistryImpl();
    protected final StandInRenderer renderer = new StandInRenderer();
    /**
     * No network is joined and only this one device is ever reachable, unlike Cling, whose service
     * starts a router bound to the network when it is built.
     */
    protected final ControlPoint controlPoint = new ControlPointImpl(registry, renderer.getDevice());

    public UpnpServiceImpl(RegistryListener... listeners) {
        for (RegistryListener l : listeners) registry.addListener(l);
    }

    @Override public Registry getRegistry() {
        return registry;
    }

    @Override public ControlPoint getControlPoint() {
        return controlPoint;
    }

    @Override public void shutdown() {
        registry.shutdown();
        renderer.release();
    }
}
