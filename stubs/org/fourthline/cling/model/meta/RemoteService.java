// Stand-in for Cling's RemoteService: a service of a RemoteDevice.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionExecutor;
import org.fourthline.cling.model.types.ServiceType;

public class RemoteService extends Service<RemoteDevice, RemoteService> {
    public RemoteService(ServiceType serviceType, String[] actionNames, ActionExecutor executor) {
        super(serviceType, actionNames, executor);
    }
}
