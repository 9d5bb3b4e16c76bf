// Stand-in for what Cling's DeviceType and ServiceType share: namespace, type and version of a UPnP device or service.
package org.fourthline.cling.model.types;

abstract class UpnpType {
    private final String namespace, type, kind;
    private final int version;

    UpnpType(String namespace, String type, int version, String kind) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
        this.kind = kind;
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

    public boolean implementsVersion(UpnpType that) {
        return that != null && kind.equals(that.kind) && namespace.equals(that.namespace) && type.equals(that.type)
                && version >= that.version;
    }

    @Override public boolean equals(Object o) {
        return o instanceof UpnpType && implementsVersion((UpnpType) o) && ((UpnpType) o).version == version;
    }

    @Override public int hashCode() {
        return (kind + namespace + type).hashCode() * 31 + version;
    }

    @Override public String toString() {
        return "urn:" + namespace + ":" + kind + ":" + type + ":" + version;
    }
}
