// Not a Cling class: the one stand-in MediaRenderer of the in-process UPnP network. Its AVTransport keeps
// the URI it is sent and "plays" it through the ijkplayer stand-in (which opens it and keeps the clock), so
// transport state, position and duration are real; RenderingControl keeps the volume.
package org.fourthline.cling;

import android.net.Uri;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UDN;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class StandInRenderer {
    private final RemoteDevice device;
    private IjkMediaPlayer player;
    private String uri, metaData = "", state = "NO_MEDIA_PRESENT", status = "OK";
    private boolean prepared, playWhenPrepared;
    private long volume = 50;

    public StandInRenderer() {
        RemoteService av = new RemoteService(new UDAServiceType("AVTransport"), new String[]{"SetAVTransportURI",
                "Play", "Pause", "Stop", "Seek", "GetPositionInfo", "GetTransportInfo"}, this::avTransport);
        RemoteService rc = new RemoteService(new UDAServiceType("RenderingControl"),
                new String[]{"SetVolume", "GetVolume"}, this::renderingControl);
        device = new RemoteDevice(new RemoteDeviceIdentity(new UDN("standin-renderer-1")),
                new UDADeviceType("MediaRenderer"), new DeviceDetails("Stand-in Renderer"), new RemoteService[]{av, rc});
    }

    public RemoteDevice getDevice() {
        return device;
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getTransportState() {
        return state;
    }

    private synchronized void avTransport(ActionInvocation<?> inv) {
        String name = inv.getAction().getName();
        if (name.equals("SetAVTransportURI")) {
            release();
            uri = String.valueOf(inv.getInput("CurrentURI"));
            metaData = inv.getInput("CurrentURIMetaData") == null ? "" : String.valueOf(inv.getInput("CurrentURIMetaData"));
            state = "STOPPED";
            status = "OK";
            open();
        } else if (uri == null && !name.startsWith("Get")) {
            inv.setFailure(new ActionException(701, "Transition not available"));
        } else if (name.equals("Play")) {
            if (prepared) {
                player.start();
                state = "PLAYING";
            } else {
                playWhenPrepared = true;
                state = "TRANSITIONING";
            }
        } else if (name.equals("Pause")) {
            if (prepared) player.pause();
            playWhenPrepared = false;
            state = "PAUSED_PLAYBACK";
        } else if (name.equals("Stop")) {
            if (prepared) {
                player.pause();
                player.seekTo(0);
            }
            playWhenPrepared = false;
            state = "STOPPED";
        } else if (name.equals("Seek")) {
            // Only Target is read and always taken as a time string; the Unit input is ignored,
            // whereas a real AVTransport seeks by the mode Unit names, such as REL_TIME or
            // TRACK_NR.
            player.seekTo(ModelUtil.fromTimeString(String.valueOf(inv.getInput("Target"))) * 1000);
        } else if (name.equals("GetPositionInfo")) {
            long pos = player == null ? 0 : player.getCurrentPosition() / 1000;
            long dur = player == null ? 0 : player.getDuration() / 1000;
            inv.setOutput("Track", uri == null ? 0 : 1);
            inv.setOutput("TrackDuration", ModelUtil.toTimeString(dur));
            inv.setOutput("TrackMetaData", metaData);
            inv.setOutput("TrackURI", uri == null ? "" : uri);
            inv.setOutput("RelTime", ModelUtil.toTimeString(pos));
            inv.setOutput("AbsTime", ModelUtil.toTimeString(pos));
        } else if (name.equals("GetTransportInfo")) {
            inv.setOutput("CurrentTransportState", state);
            inv.setOutput("CurrentTransportStatus", status);
            inv.setOutput("CurrentSpeed", "1");
        }
    }

    private void open() {
        player = new IjkMediaPlayer();
        final IjkMediaPlayer p = player;
        p.setOnPreparedListener(mp -> {
            synchronized (this) {
                if (p != player) return;
                prepared = true;
                if (playWhenPrepared) {
                    p.start();
                    state = "PLAYING";
                }
            }
        });
        p.setOnErrorListener((mp, what, extra) -> {
            synchronized (this) {
                if (p == player) {
                    state = "STOPPED";
                    status = "ERROR_OCCURRED";
                }
            }
            return true;
        });
        p.setOnCompletionListener(mp -> {
            synchronized (this) {
                if (p == player) state = "STOPPED";
            }
        });
        try {
            p.setDataSource(null, Uri.parse(uri), 0, null);
            p.prepareAsync();
        } catch (Exception e) {
            state = "STOPPED";
            status = "ERROR_OCCURRED";
        }
    }

    private synchronized void renderingControl(ActionInvocation<?> inv) {
        if (inv.getAction().getName().equals("SetVolume")) {
            // The volume is only stored for GetVolume to read back and never reaches the player,
            // and the Channel input is ignored, whereas a real RenderingControl changes the
            // renderer's output volume on that channel.
            volume = Long.parseLong(String.valueOf(inv.getInput("DesiredVolume")));
        } else {
            inv.setOutput("CurrentVolume", volume);
        }
    }

    synchronized void release() {
        if (player != null) player.release();
        player = null;
        prepared = playWhenPrepared = false;
    }
}
