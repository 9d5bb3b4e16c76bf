// Stand-in for Cling's ActionCallback: runs an invocation on its service's executor and answers through
// success or failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this(actionInvocation);
        this.controlPoint = controlPoint;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public ActionCallback setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
        return this;
    }

    @Override public void run() {
        try {
            // The service's executor runs the invocation in-process even for a RemoteService,
            // where Cling sends a control message to the device over the network; a
            // RuntimeException here becomes failure code 501.
            actionInvocation.getAction().getService().getExecutor().execute(actionInvocation);
        } catch (RuntimeException e) {
            actionInvocation.setFailure(new ActionException(501, String.valueOf(e.getMessage())));
        }
        ActionException failure = actionInvocation.getFailure();
        // Every failure is passed on with a fixed 500 response in this stub, rather than the
        // response the device actually sent.
        if (failure == null) success(actionInvocation);
        else failure(actionInvocation, new UpnpResponse(500, "Internal Server Error"),
                "Error: " + failure.getMessage() + " (" + failure.getErrorCode() + ")");
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
