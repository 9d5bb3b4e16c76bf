// Stand-in for Cling's Device: identity, type, details and services of a UPnP device.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public abstract class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {
    private final DI identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final S[] services;

    protected Device(DI identity, DeviceType type, DeviceDetails details, S[] services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
        for (S s : services) s.setDevice(this);
    }

    public DI getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public S[] getServices() {
        return services;
    }

    public S findService(ServiceType serviceType) {
        for (S s : services) if (s.getServiceType().implementsVersion(serviceType)) return s;
        return null;
    }

    public boolean isRoot() {
        // Always true in this stub, since its devices have no parent or embedded devices, whereas
        // Cling returns true only for a device without a parent.
        return true;
    }

    public String getDisplayString() {
        return details.getFriendlyName();
    }

    @Override public boolean equals(Object o) {
        return o instanceof Device && identity.getUdn().equals(((Device<?, ?, ?>) o).getIdentity().getUdn());
    }

    @Override public int hashCode() {
        return identity.getUdn().hashCode();
    }

    @Override public String toString() {
        return "(" + getClass().getSimpleName() + ") " + identity.getUdn() + " " + details.getFriendlyName();
    }
}
