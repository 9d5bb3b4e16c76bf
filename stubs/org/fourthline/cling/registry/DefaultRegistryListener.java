// Stand-in for Cling's DefaultRegistryListener: forwards added/removed devices to deviceAdded/deviceRemoved.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener implements RegistryListener {
    @Override public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
    }

    @Override public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
    }

    @Override public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        deviceAdded(registry, device);
    }

    @Override public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
    }

    @Override public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        deviceRemoved(registry, device);
    }

    @Override public void beforeShutdown(Registry registry) {
    }

    @Override public void afterShutdown() {
    }

    public void deviceAdded(Registry registry, Device device) {
    }

    public void deviceRemoved(Registry registry, Device device) {
    }
}
