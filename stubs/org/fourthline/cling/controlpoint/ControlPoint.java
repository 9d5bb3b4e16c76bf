// Stand-in for Cling's ControlPoint: searches for devices and executes actions on them.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

import java.util.concurrent.Future;

public interface ControlPoint {
    Registry getRegistry();

    void search();

    void search(int mxSeconds);

    Future execute(ActionCallback callback);
}
