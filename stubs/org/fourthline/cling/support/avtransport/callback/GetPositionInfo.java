// Stand-in for Cling's GetPositionInfo callback: asks the renderer its position and answers in received().
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {
    public GetPositionInfo(Service service) {
        super(new ActionInvocation(service.getAction("GetPositionInfo")));
        getActionInvocation().setInput("InstanceID", 0L);
    }

    @Override public void success(ActionInvocation invocation) {
        received(invocation, new PositionInfo(Long.parseLong(out(invocation, "Track")), out(invocation, "TrackDuration"),
                out(invocation, "TrackMetaData"), out(invocation, "TrackURI"), out(invocation, "RelTime"), out(invocation, "AbsTime")));
    }

    static String out(ActionInvocation invocation, String name) {
        return invocation.getOutput(name) == null ? "" : invocation.getOutput(name).toString();
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
