/*
 * Sends UPnP AVTransport actions (set URI, play, pause, stop, seek and the position query) to
 * whichever renderer ClingUpnpServiceManager reports as selected. Each call looks the device up
 * again through service, wraps the action in a Cling callback and hands it to the control point.
 * The control point runs the action asynchronously, so listeners are called later on a Cling
 * thread and not on the caller's thread.
 */
package com.zenrovel.module.video.dlna.control;

import com.zenrovel.module.video.dlna.control.callback.ActionListener;
import com.zenrovel.module.video.dlna.control.callback.PositionListener;
import com.zenrovel.module.video.dlna.device.ClingDevice;
import com.zenrovel.module.video.dlna.entity.ActionResult;
import com.zenrovel.module.video.dlna.entity.ClingPositionResponse;
import com.zenrovel.module.video.dlna.service.control.ClingUpnpServiceManager;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.PositionInfo;

/**
 * AVTransport actions on the selected device. A call without a listener reports to the one set by
 * setActionListener.
 */
public class AvTransportController {
    /**
     * The fallback receiver for done and fail; while it is unset, results for calls that passed no
     * listener are dropped.
     */
    private ActionListener actionListener;

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /** Sends the URI, then starts it. */
    public void play(String url, ActionListener listener) {
        Service s = service(listener);
        if (s != null) execute(new SetAVTransportURI(s, url) {
            @Override public void success(ActionInvocation invocation) {
                // play succeeds only when both steps do: the listener gets onSuccess from Play,
                // and onFailure from whichever step fails first. resume looks the device up again,
                // so Play goes to whatever device is selected at that moment.
                resume(listener);
            }

            @Override public void failure(ActionInvocation invocation, UpnpResponse operation, String msg) {
                fail(listener, msg);
            }
        });
    }

    public void resume(ActionListener listener) {
        Service s = service(listener);
        if (s != null) execute(new Play(s) {
            @Override public void success(ActionInvocation invocation) {
                // The response passed on is the ActionInvocation itself, not a parsed result.
                done(listener, invocation);
            }

            @Override public void failure(ActionInvocation invocation, UpnpResponse operation, String msg) {
                fail(listener, msg);
            }
        });
    }

    public void pause(ActionListener listener) {
        Service s = service(listener);
        if (s != null) execute(new Pause(s) {
            @Override public void success(ActionInvocation invocation) {
                done(listener, invocation);
            }

            @Override public void failure(ActionInvocation invocation, UpnpResponse operation, String msg) {
                fail(listener, msg);
            }
        });
    }

    public void stop(ActionListener listener) {
        Service s = service(listener);
        if (s != null) execute(new Stop(s) {
            @Override public void success(ActionInvocation invocation) {
                done(listener, invocation);
            }

            @Override public void failure(ActionInvocation invocation, UpnpResponse operation, String msg) {
                fail(listener, msg);
            }
        });
    }

    /** @param ms target position in milliseconds */
    public void seek(int ms, ActionListener listener) {
        Service s = service(listener);
        // ms / 1000 truncates, so 90500 ms seeks to 90 s. ModelUtil.toTimeString turns the seconds
        // into the hours, minutes and seconds text that Seek sends.
        if (s != null) execute(new Seek(s, ModelUtil.toTimeString(ms / 1000)) {
            @Override public void success(ActionInvocation invocation) {
                done(listener, invocation);
            }

            @Override public void failure(ActionInvocation invocation, UpnpResponse operation, String msg) {
                fail(listener, msg);
            }
        });
    }

    public void getPositionInfo(PositionListener listener) {
        // Passing null stops service from reporting, so the missing device is reported once here
        // instead. listener must not be null.
        Service s = service(null);
        if (s == null) listener.onFailure(new ActionResult<>("No device"));
        else execute(new GetPositionInfo(s) {
            @Override public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                // received carries the renderer's PositionInfo, which is wrapped for onPosition;
                // onSuccess is never called on this path.
                listener.onPosition(new ClingPositionResponse(positionInfo));
            }

            @Override public void failure(ActionInvocation invocation, UpnpResponse operation, String msg) {
                listener.onFailure(new ActionResult<>(msg));
            }
        });
    }

    /**
     * Returns the AVTransport service of the selected device. The result is null when no device is
     * selected or the device lacks the service, and a non-null listener is then told "No device".
     * The cast requires the selected item to be a ClingDevice.
     */
    private Service service(ActionListener listener) {
        ClingDevice device = (ClingDevice) ClingUpnpServiceManager.getInstance().getSelectedDevice();
        Service s = device == null ? null : device.getDevice().findService(ClingUpnpServiceManager.AV_TRANSPORT);
        if (s == null && listener != null) fail(listener, "No device");
        return s;
    }

    private static void execute(ActionCallback callback) {
        // Needs the UPnP service to be set in ClingUpnpServiceManager, whose getControlPoint does
        // not check for it.
        ClingUpnpServiceManager.getInstance().getControlPoint().execute(callback);
    }

    @SuppressWarnings("unchecked")
    private void done(ActionListener listener, Object response) {
        // The per-call listener wins over the stored one; the unchecked warning comes from the raw
        // ActionListener type.
        ActionListener l = listener != null ? listener : actionListener;
        if (l != null) l.onSuccess(new ActionResult<>(response));
    }

    @SuppressWarnings("unchecked")
    private void fail(ActionListener listener, String msg) {
        ActionListener l = listener != null ? listener : actionListener;
        // A failure carries the message text as the result's response.
        if (l != null) l.onFailure(new ActionResult<>(msg));
    }
}
