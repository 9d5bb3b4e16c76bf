// Stand-in for Cling's RemoteDeviceIdentity: identity of a device found on the network.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

public class RemoteDeviceIdentity extends DeviceIdentity {
    public RemoteDeviceIdentity(UDN udn) {
        super(udn);
    }
}
