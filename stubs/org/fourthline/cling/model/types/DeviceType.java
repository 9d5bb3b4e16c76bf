// Stand-in for Cling's DeviceType: namespace, type and version of a UPnP device.
package org.fourthline.cling.model.types;

public class DeviceType extends UpnpType {
    public DeviceType(String namespace, String type, int version) {
        super(namespace, type, version, "device");
    }
}
