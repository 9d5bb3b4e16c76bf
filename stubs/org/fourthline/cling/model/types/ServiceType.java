// Stand-in for Cling's ServiceType: namespace, type and version of a UPnP service.
package org.fourthline.cling.model.types;

public class ServiceType extends UpnpType {
    public ServiceType(String namespace, String type, int version) {
        super(namespace, type, version, "service");
    }
}
