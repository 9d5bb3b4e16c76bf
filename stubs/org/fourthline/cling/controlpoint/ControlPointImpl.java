// Stand-in for Cling's ControlPointImpl: a search finds the in-process devices it was given (the stand-in
// renderer) and adds them to the registry; actions run at once on the caller's thread.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class ControlPointImpl implements ControlPoint {
    private final Registry registry;
    private final RemoteDevice[] reachable;

    public ControlPointImpl(Registry registry, RemoteDevice... reachable) {
        this.registry = registry;
        this.reachable = reachable;
    }

    @Override public Registry getRegistry() {
        return registry;
    }

    @Override public void search() {
        search(3);
    }

    @Override public void search(int mxSeconds) {
        // mxSeconds is ignored and every reachable device is registered at once, unlike Cling,
        // which multicasts a search and registers devices later as their replies arrive.
        for (RemoteDevice d : reachable) registry.addDevice(d);
    }

    @Override public Future execute(ActionCallback callback) {
        callback.setControlPoint(this);
        FutureTask<Void> task = new FutureTask<>(callback, null);
        task.run();
        return task;
    }
}
