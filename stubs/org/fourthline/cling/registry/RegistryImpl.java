// Stand-in for Cling's RegistryImpl: an in-process registry; listeners are called on the caller's thread.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistryImpl implements Registry {
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Devices stay until removed or shut down, unlike Cling, which also drops a remote device
     * whose announced max-age passes without renewal.
     */
    private final Map<UDN, RemoteDevice> devices = new LinkedHashMap<>();

    @Override public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    @Override public Collection<RegistryListener> getListeners() {
        return listeners;
    }

    @Override public void addDevice(RemoteDevice device) {
        boolean known;
        synchronized (devices) {
            known = devices.put(device.getIdentity().getUdn(), device) != null;
        }
        for (RegistryListener l : listeners) {
            if (known) l.remoteDeviceUpdated(this, device);
            else l.remoteDeviceAdded(this, device);
        }
    }

    @Override public boolean removeDevice(RemoteDevice device) {
        boolean removed;
        synchronized (devices) {
            removed = devices.remove(device.getIdentity().getUdn()) != null;
        }
        if (removed) for (RegistryListener l : listeners) l.remoteDeviceRemoved(this, device);
        return removed;
    }

    @Override public void removeAllRemoteDevices() {
        for (RemoteDevice d : getRemoteDevices()) removeDevice(d);
    }

    @Override public Device getDevice(UDN udn, boolean rootOnly) {
        synchronized (devices) {
            return devices.get(udn);
        }
    }

    @Override public Collection<Device> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    @Override public Collection<Device> getDevices(DeviceType deviceType) {
        Collection<Device> found = new ArrayList<>();
        for (Device d : getDevices()) if (d.getType().implementsVersion(deviceType)) found.add(d);
        return found;
    }

    @Override public Collection<Device> getDevices(ServiceType serviceType) {
        Collection<Device> found = new ArrayList<>();
        for (Device d : getDevices()) if (d.findService(serviceType) != null) found.add(d);
        return found;
    }

    @Override public Collection<RemoteDevice> getRemoteDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    @Override public void shutdown() {
        for (RegistryListener l : listeners) l.beforeShutdown(this);
        synchronized (devices) {
            devices.clear();
        }
        for (RegistryListener l : listeners) l.afterShutdown();
        listeners.clear();
    }
}
