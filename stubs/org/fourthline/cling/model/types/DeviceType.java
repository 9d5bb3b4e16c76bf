// Stand-in for Cling's DeviceType: namespace, type and version of a UPnP device.
package org.fourthline.cling.model.types;

public class DeviceType {
    private final String namespace, type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public boolean implementsVersion(DeviceType that) {
        return that != null && namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
    }

    @Override public boolean equals(Object o) {
        return o instanceof DeviceType && implementsVersion((DeviceType) o) && ((DeviceType) o).version == version;
    }

    @Override public int hashCode() {
        return (namespace + type).hashCode() * 31 + version;
    }

    @Override public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
