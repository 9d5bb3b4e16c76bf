// Stand-in for Cling's GetTransportInfo callback: asks the renderer its transport state, answered in received().
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;

public abstract class GetTransportInfo extends ActionCallback {
    public GetTransportInfo(Service service) {
        super(new ActionInvocation(service.getAction("GetTransportInfo")));
        getActionInvocation().setInput("InstanceID", 0L);
    }

    @Override public void success(ActionInvocation invocation) {
        received(invocation, new TransportInfo(TransportState.valueOrCustomOf(GetPositionInfo.out(invocation, "CurrentTransportState")),
                GetPositionInfo.out(invocation, "CurrentTransportStatus"), GetPositionInfo.out(invocation, "CurrentSpeed")));
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
