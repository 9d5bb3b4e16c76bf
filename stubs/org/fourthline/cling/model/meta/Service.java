// Stand-in for Cling's Service: a device's service and its actions, which an ActionExecutor carries out.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionExecutor;
import org.fourthline.cling.model.types.ServiceType;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Service<D extends Device, S extends Service> {
    private final ServiceType serviceType;
    private final Map<String, Action<S>> actions = new LinkedHashMap<>();
    private final ActionExecutor executor;
    private D device;

    @SuppressWarnings("unchecked")
    protected Service(ServiceType serviceType, String[] actionNames, ActionExecutor executor) {
        this.serviceType = serviceType;
        this.executor = executor;
        for (String name : actionNames) actions.put(name, new Action<>(name, (S) this));
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Action<S> getAction(String name) {
        return actions.get(name);
    }

    public Action<S>[] getActions() {
        return actions.values().toArray(new Action[0]);
    }

    /**
     * Cling has no executor on a remote service; its remote actions go over the network, while in
     * this stub every action of any service runs through this executor.
     */
    public ActionExecutor getExecutor() {
        return executor;
    }

    public D getDevice() {
        return device;
    }

    @SuppressWarnings("unchecked")
    void setDevice(Device device) {
        this.device = (D) device;
    }

    @Override public String toString() {
        return "(" + getClass().getSimpleName() + ") " + serviceType;
    }
}
