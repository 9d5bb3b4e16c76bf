// Stand-in for Cling's ServiceType: namespace, type and version of a UPnP service.
package org.fourthline.cling.model.types;

public class ServiceType {
    private final String namespace, type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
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

    public boolean implementsVersion(ServiceType that) {
        return that != null && namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
    }

    @Override public boolean equals(Object o) {
        return o instanceof ServiceType && implementsVersion((ServiceType) o) && ((ServiceType) o).version == version;
    }

    @Override public int hashCode() {
        return (namespace + type).hashCode() * 31 + version;
    }

    @Override public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }
}
