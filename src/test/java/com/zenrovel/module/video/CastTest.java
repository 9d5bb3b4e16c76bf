/*
 * Drives casting from the video detail screen to a UPnP renderer under Robolectric. Setup loads
 * the JS plugin, hands ClingUpnpService's binder to the app, opens video 101 full screen, starts
 * playback, seeks to one minute and taps the cast button, so each test begins at the device popup.
 * The renderer's state is read back through the same service's control point with GetPositionInfo
 * and GetTransportInfo, and their callbacks store the replies in the position and transport fields
 * that the assertions read. The tests cover discovery, the handover at the current position,
 * controls and polling, casting the next episode, and stopping back to the phone.
 */
package com.zenrovel.module.video;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrovel.lib.common.utils.DateUtils;
import com.zenrovel.module.video.dlna.service.ClingUpnpService;
import com.zenrovel.module.video.dlna.service.control.ClingUpnpServiceManager;
import com.zenrovel.module.video.parser.PluginUpdater;
import com.zenrovel.module.video.play.PlaybackController;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity;
import com.zenrovel.module.video.play.ui.widgets.TdMediaPlayer;
import com.zenrovel.module.video.play.ui.widgets.player.BaseVideoView;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CastTest extends VideoTestBase {
    private ActivityController<VideoDetailActivity> controller;
    private TdMediaPlayer player;
    private ClingUpnpService upnp;
    /**
     * Last replies from the renderer, written by the callbacks in query and read by the tests;
     * null until a first reply has arrived.
     */
    private PositionInfo position;
    private TransportInfo transport;

    @Before
    public void start() throws Exception {
        PlaySwitches.config.ad = 0;
        PluginUpdater.checkUpdate();
        await(() -> PluginUpdater.jsSource != null);
        // what Android does on bindService: the UPnP service is created and its binder handed over
        Application app = RuntimeEnvironment.getApplication();
        upnp = Robolectric.setupService(ClingUpnpService.class);
        // With this mapping the activity's bindService gets this instance's binder, so the screen
        // and the test share one registry and control point.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClingUpnpService.class), upnp.onBind(null));

        controller = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("id", 101)).setup();
        player = controller.get().findViewById(R.id.td_mediaplayer);
        // The zoom and play taps are made only after currentVideo is set.
        await(() -> PlaybackController.currentVideo != null);
        click(controller.get().findViewById(R.id.iv_zoom_video));
        click(controller.get().findViewById(R.id.iv_play));
        // The wait needs both the view playing and the controller's started flag, so the seek
        // lands on a running stream.
        await(() -> player.mVideoView.isPlaying() && PlaybackController.playStarted);
        // Seeks to 60000 ms; later tests expect the renderer at 60 s or more, and the phone at
        // 64000 ms or more after 5 s of casting.
        player.mVideoView.seekTo(60000);
        View cast = controller.get().findViewById(R.id.iv_airplay);
        assertEquals(View.VISIBLE, cast.getVisibility());
        click(cast);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        PlaybackController.releaseVideo(101);
    }

    private static void click(View v) {
        v.performClick();
        // Idling after each click runs the handlers the click posted, so the next line sees their
        // effect.
        ShadowLooper.idleMainLooper();
    }

    private static View popup(int id) {
        // The device list and the cast controls live in the most recent popup window, so every
        // lookup goes through its content view.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    private void pick() throws Exception {
        RecyclerView list = (RecyclerView) popup(R.id.rv_devices);
        // The list is never laid out by a parent here; measuring and laying it out by hand creates
        // the child rows, without which getChildAt(0) would return null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        click(list.getChildAt(0));
        // pick returns only once the renderer itself reports PLAYING, polled through query.
        await(() -> "PLAYING".equals(query().getCurrentTransportState().name()));
    }

    /** Asks the renderer, as any control point may, for its transport state and position. */
    private TransportInfo query() {
        // Takes the first remote device in the registry, which these tests expect to be the only
        // one, and its AVTransport service.
        Service av = upnp.getRegistry().getRemoteDevices().iterator().next().findService(ClingUpnpServiceManager.AV_TRANSPORT);
        upnp.getControlPoint().execute(new GetPositionInfo(av) {
            @Override public void received(ActionInvocation invocation, PositionInfo info) {
                position = info;
            }

            @Override public void failure(ActionInvocation invocation, UpnpResponse operation, String msg) {
            }
        });
        upnp.getControlPoint().execute(new GetTransportInfo(av) {
            @Override public void received(ActionInvocation invocation, TransportInfo info) {
                transport = info;
            }

            @Override public void failure(ActionInvocation invocation, UpnpResponse operation, String msg) {
            }
        });
        // Returns the stored transport reply, null before the first one; callers read the position
        // reply from the field.
        return transport;
    }

    private static void advance(int seconds) {
        // Runs main-looper tasks due within the given seconds of scheduler time, so timers posted
        // by the cast controls fire.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void discoveryListsTheRenderer() {
        RecyclerView list = (RecyclerView) popup(R.id.rv_devices);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals("Stand-in Renderer", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void pickingPausesThePhoneAndCastsTheEpisodeFromItsPosition() throws Exception {
        pick();
        // Casting must pause the phone and give the renderer the same URL the controller plays.
        assertFalse(player.mVideoView.isPlaying());
        assertEquals(PlaybackController.getPlayUrl(), position.getTrackURI());
        assertEquals("Stand-in Renderer", ((TextView) popup(R.id.tv_airplay_name)).getText().toString());
        advance(2);
        query();
        // The renderer starts from the 60 s seek, so after 2 s its elapsed time is at least 60
        // rather than near zero.
        assertTrue(position.getTrackElapsedSeconds() >= 60);
    }

    @Test
    public void pauseResumeSeekAndPollingMoveTheRenderer() throws Exception {
        pick();
        advance(2);
        // Each tap on iv_switch flips the renderer, first to PAUSED_PLAYBACK and then back to
        // PLAYING.
        click(popup(R.id.iv_switch));
        assertEquals("PAUSED_PLAYBACK", query().getCurrentTransportState().name());
        click(popup(R.id.iv_switch));
        assertEquals("PLAYING", query().getCurrentTransportState().name());

        SeekBar bar = (SeekBar) popup(R.id.sb_media);
        bar.setProgress(50);
        // The test calls the listener's start and stop hooks as a drag would, then expects the
        // renderer near the middle of the track.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        query();
        // For a 600 s track the renderer must report between 299 and 301 s.
        assertEquals(position.getTrackDurationSeconds() / 2, position.getTrackElapsedSeconds(), 1);
        advance(4);
        query();
        // After 4 s of timers the popup's time label must match the renderer's elapsed seconds,
        // converted to milliseconds for DateUtils.formatTime, which shows the popup polls the
        // renderer.
        assertEquals(DateUtils.formatTime(position.getTrackElapsedSeconds() * 1000),
                ((TextView) popup(R.id.tv_current_time)).getText().toString());
    }

    @Test
    public void stopAfterCastingTheNextEpisodePlaysItOnThePhoneWithItsHeaders() throws Exception {
        pick();
        click(popup(R.id.iv_playnext));
        // Waits until the controller is on segment 2, has a URL, and the renderer plays that same
        // URL; the null check skips the comparison until the renderer has answered.
        await(() -> PlaybackController.currentEpisode.seg == 2 && PlaybackController.getPlayUrl() != null
                && PlaybackController.getPlayUrl().equals(query() == null ? null : position.getTrackURI()));
        click(popup(R.id.iv_airplay_exit));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> player.mVideoView.isPlaying());
        assertEquals(PlaybackController.getPlayUrl(), player.mVideoView.getVideoPath());
        // requestHeaders is private in BaseVideoView, so reflection reads it to check that the
        // parsed headers reached the phone player.
        Field headers = BaseVideoView.class.getDeclaredField("requestHeaders");
        headers.setAccessible(true);
        assertEquals(PlaybackController.parsedOut.getHeaders(), headers.get(player.mVideoView));
    }

    @Test
    public void stopReturnsPlaybackToThePhoneAtThePositionReached() throws Exception {
        pick();
        advance(5);
        click(popup(R.id.iv_airplay_exit));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("STOPPED", query().getCurrentTransportState().name());
        assertTrue(player.mVideoView.isPlaying());
        // Casting from 60 s for 5 s puts the renderer near 65 s; 64000 ms or more means the phone
        // resumes from the renderer's position, not from where it paused at 60 s.
        assertTrue(player.mVideoView.getCurrentPosition() >= 64000);
    }
}
