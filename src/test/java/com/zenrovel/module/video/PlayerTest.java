/*
 * Drives the video detail and player screens end to end under Robolectric: each test builds an
 * activity, waits on PlaybackController's static state and on the TdMediaPlayer's video view, and
 * pushes the main looper forward by hand so timers, countdowns and danmaku ticks run. The fields
 * controller, activity and player are shared by the helpers and refilled by open. Setup fixes the
 * PlaySwitches flags and waits for the plugin script before any test; teardown destroys whatever
 * activity is left and releases the current video, or id 0 when none loaded.
 */
package com.zenrovel.module.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.bus.events.NetworkChangedEvent;
import com.zenrovel.module.ad.nativead.NativeExpressAdManager;
import com.zenrovel.module.video.dl.DownloadManager;
import com.zenrovel.module.video.dl.entities.DownloadItem;
import com.zenrovel.module.video.entities.VideoParam;
import com.zenrovel.module.video.event.PlayerStateEvent;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.PlayRecord;
import com.zenrovel.module.video.parser.PluginUpdater;
import com.zenrovel.module.video.play.PlaybackController;
import com.zenrovel.module.video.play.barrage.BarrageManager;
import com.zenrovel.module.video.play.barrage.BarrageSettingPopup;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.module.video.play.record.PlayRecordManager;
import com.zenrovel.module.video.play.ui.activities.LocalVideoPlayerActivity;
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity;
import com.zenrovel.module.video.play.ui.fragments.VideoInfoFragment;
import com.zenrovel.module.video.play.ui.widgets.MediaErrorHint;
import com.zenrovel.module.video.play.ui.widgets.TdMediaPlayer;
import com.zenrovel.usercenter.network.UserApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends VideoTestBase {
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private TdMediaPlayer player;

    @Before
    public void plugin() throws Exception {
        // Ads are off for every test except the pre-roll one, which turns them on itself; all
        // three flags are set before any screen reads PlaySwitches.config.
        PlaySwitches.config.ad = 0;
        PlaySwitches.config.ax = 1;
        PlaySwitches.config.wb = 0;
        PluginUpdater.checkUpdate();
        // Tests start only once the plugin updater has loaded its script source.
        await(() -> PluginUpdater.jsSource != null);
    }

    @After
    public void close() {
        // A test that destroys its own screen sets controller to null, so it is not destroyed a
        // second time here.
        if (controller != null) controller.pause().stop().destroy();
        PlaybackController.releaseVideo(PlaybackController.currentVideo == null ? 0 : PlaybackController.currentVideo.id);
    }

    private void open(int id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", id);
        controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.td_mediaplayer);
        // setup returns before the detail request finishes, so this blocks until
        // PlaybackController holds the requested id; an id whose load fails would never get here.
        await(() -> PlaybackController.currentVideo != null && PlaybackController.currentVideo.id == id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tab(int i) {
        TabLayout tabs = activity.findViewById(R.id.detail_tabs);
        tabs.getTabAt(i).select();
        ShadowLooper.idleMainLooper();
    }

    private void awaitPlaying() throws Exception {
        await(() -> player.mVideoView.isPlaying() && PlaybackController.playStarted);
    }

    /** A little past the given seconds: every frame moves the clock 15 ms on. */
    private static void advance(int seconds) {
        // advance(3) idles 3100 ms, so a one-second tick due at the 3 s mark has already run.
        ShadowLooper.idleMainLooper(seconds * 1000L + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private int count(int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Returns 0 while no adapter is attached, so a wait on the count can start before the list
        // has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the shadow's active network, so network checks made by the app see a connected
        // network of the given type, Wi-Fi or mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void detailTabsShowInfoFavouriteShareCommentsRelatedAndPlot() throws Exception {
        Map<String, String> login = new HashMap<>();
        login.put("type", "phone");
        login.put("loginid", "13800138000");
        login.put("pwd", "f3fa57d025923f0e2192870948b36f8b");
        // Logs in with the test account and stores the token, so the favourite and comment steps
        // below run as a signed-in user.
        UserAccount.getInstance().token = UserApi.initClient().login(-1, login).blockingFirst().token;
        open(101);
        // Video 101 is expected to list four episodes; the text fields are read only once the
        // detail has arrived.
        await(() -> count(R.id.video_episode_list) == 4);
        assertEquals("星港守望", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
        assertEquals("地区：美国", ((TextView) activity.findViewById(R.id.video_area)).getText().toString());
        assertEquals("年份：2021-03-08", ((TextView) activity.findViewById(R.id.video_release_time)).getText().toString());
        assertEquals("主演：凯特·琳恩,马克·韦恩", ((TextView) activity.findViewById(R.id.video_actor)).getText().toString());
        View intro = activity.findViewById(R.id.intro_container);
        assertEquals(View.GONE, intro.getVisibility());
        click(R.id.intro_toggle);
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.copyright_note).getVisibility());
        // The signed-in user starts with 101 as a favourite; each tap changes favor through the
        // server, so the test waits for 0 and then 1 instead of asserting straight after the
        // click.
        assertEquals(1, PlaybackController.currentVideo.favor);
        click(R.id.video_collect);
        await(() -> PlaybackController.currentVideo.favor == 0);
        click(R.id.video_collect);
        await(() -> PlaybackController.currentVideo.favor == 1);
        // The click sits inside the wait, so share is tapped again on each check until the success
        // toast is the latest one.
        await(() -> { click(R.id.video_share); return "分享成功了".equals(toast()); });

        tab(1);
        View plotTab = ((android.view.ViewGroup) activity.findViewById(R.id.detail_tab_container)).getChildAt(1);
        RecyclerView segs = plotTab.findViewById(R.id.video_episode_list);
        // Robolectric gives views no layout pass of their own; measuring and laying out the list
        // creates its rows, so the first one can be clicked.
        segs.measure(1000, 1000);
        segs.layout(0, 0, 1000, 1000);
        // Picking the first episode on the plot tab must load its plot text.
        segs.getChildAt(0).performClick();
        await(() -> ((TextView) plotTab.findViewById(R.id.video_plot)).getText().length() > 0);

        tab(2);
        await(() -> count(R.id.video_comment_list) > 0);
        int before = count(R.id.video_comment_list);
        click(R.id.add_comment);
        // The add-comment dialog is found under the tag add in the child fragment manager of the
        // fragment at index 3.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().getFragments().get(3).getChildFragmentManager().findFragmentByTag("add");
        EditText edit = dialog.getDialog().findViewById(R.id.add_comment_edit);
        edit.setText("太短");
        dialog.getDialog().findViewById(R.id.add_comment_publish).performClick();
        // Two characters are refused with the minimum-length toast; the ten-character text that
        // follows is posted and the list must grow by exactly one.
        assertEquals("内容至少要6个字哦", toast());
        edit.setText("这一集的配乐非常好听");
        dialog.getDialog().findViewById(R.id.add_comment_publish).performClick();
        await(() -> "评论成功".equals(toast()) && count(R.id.video_comment_list) == before + 1);

        tab(3);
        await(() -> count(R.id.video_related) > 0);
        RecyclerView related = activity.findViewById(R.id.video_related);
        related.measure(1000, 1000);
        related.layout(0, 0, 1000, 1000);
        related.getChildAt(0).performClick();
        // A related row opens another detail screen; the default of 101 makes a missing id extra
        // fail the check too.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(101, next.getIntExtra("id", 101));
    }

    @Test
    public void videoWithoutEpisodesShowsCopyrightNote() throws Exception {
        open(105);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.copyright_note).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_episode_list).getVisibility());
    }

    @Test
    public void unknownVideoIgnoresFavouriteAndPlayerStateThenLeavesTheBus() throws Exception {
        // Built by hand instead of through open, whose wait for the current video would never end
        // for an id that fails to load.
        controller = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", 999)).setup();
        activity = controller.get();
        await(() -> "剧集信息获取失败".equals(toast()));
        tab(1);
        View plotTab = ((android.view.ViewGroup) activity.findViewById(R.id.detail_tab_container)).getChildAt(1);
        // Tapping favourite while no video is loaded must be ignored without a crash.
        plotTab.findViewById(R.id.video_collect).performClick();
        ShadowLooper.idleMainLooper();
        VideoInfoFragment info = (VideoInfoFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().getFragments().get(1);
        // A player state event reaching the info fragment of an unloaded video must likewise be
        // ignored; destroying the screen must then unregister the fragment from the default
        // EventBus.
        info.onMessageEvent(new PlayerStateEvent(3));
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(EventBus.getDefault().isRegistered(info));
    }

    @Test
    public void playbackPauseSeekQualitySourceNextErrorRetryCompletionAndResume() throws Exception {
        // Starts on Wi-Fi; the switch to mobile further down must then pause playback and ask
        // before going on.
        network(ConnectivityManager.TYPE_WIFI);
        open(102);
        click(R.id.iv_play);
        awaitPlaying();
        assertEquals(1, PlaybackController.currentEpisode.seg);
        assertEquals("雾港疑案 第1集", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        click(R.id.iv_switch);
        assertFalse(player.mVideoView.isPlaying());
        click(R.id.iv_switch);
        assertTrue(player.mVideoView.isPlaying());
        network(ConnectivityManager.TYPE_MOBILE);
        // Posting the network change pauses the player on mobile data and shows a dialog whose
        // positive button resumes it.
        NetworkChangedEvent.update();
        ShadowLooper.idleMainLooper();
        assertFalse(player.mVideoView.isPlaying());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(player.mVideoView.isPlaying());
        player.mVideoView.seekTo(60000);
        assertTrue(player.mVideoView.getCurrentPosition() >= 60000);

        // the quality drawer offers the two playable qualities; the one picked plays
        String url = PlaybackController.getPlayUrl();
        // Two playable qualities are offered; the click below picks whichever row is not the
        // current qualityIndex, so the play URL must change and the player must end up on exactly
        // that path.
        assertEquals(2, PlaybackController.qualityNames.size());
        click(R.id.db_video_quality);
        // The quality list lives in a popup window, not the activity, so it is taken from the
        // latest popup and laid out by hand.
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(PlaybackController.qualityIndex == 0 ? 1 : 0).performClick();
        ShadowLooper.idleMainLooper();
        String picked = PlaybackController.getPlayUrl();
        assertNotEquals(url, picked);
        awaitPlaying();
        assertEquals(picked, player.mVideoView.getVideoPath());

        String before = player.mVideoView.getVideoPath();
        // Reparsing episode 1 must restart playback on a new path; the old path was kept
        // beforehand to compare against.
        PlaybackController.parseEpisode(1);
        await(() -> player.mVideoView.isPlaying() && !before.equals(player.mVideoView.getVideoPath()));

        click(R.id.iv_playnext);
        awaitPlaying();
        // Next moves on from seg 1 to seg 2.
        assertEquals(2, PlaybackController.currentEpisode.seg);

        // every source of the episode fails: the error hint shows, and retry plays again
        String good = PlaybackController.currentEpisode.urls.get(0).url;
        // Each source's trailing number page is replaced, for example .../3.html becomes
        // .../9.html, so all sources of seg 2 point at the same address.
        for (com.zenrovel.module.video.network.entity.UrlListEntity.DataBean b : PlaybackController.currentEpisode.urls) {
            b.url = good.replaceAll("/\\d+\\.html$", "/9.html");
        }
        click(R.id.media_error_hint);
        // Tapping the hint retries; with every source failing, the hint ends up visible.
        await(() -> activity.findViewById(R.id.media_error_hint).getVisibility() == View.VISIBLE);
        // the hint taken out of its window and put back, twice, still takes a hint
        MediaErrorHint hint = activity.findViewById(R.id.media_error_hint);
        ViewGroup parent = (ViewGroup) hint.getParent();
        // The hint is detached and put back at its own index twice; setHint afterwards must still
        // work on the reattached view.
        int at = parent.indexOfChild(hint);
        for (int i = 0; i < 2; i++) {
            parent.removeView(hint);
            parent.addView(hint, at);
        }
        hint.setHint("重试");
        // With urls cleared, the next retry must still reach playback.
        PlaybackController.currentEpisode.urls = null;
        click(R.id.media_error_hint);
        awaitPlaying();

        player.mVideoView.seekTo(90000);
        // Destroying the screen stores the play record: seg 2 and a position of at least the 90000
        // ms sought.
        controller.pause().stop().destroy();
        PlayRecord record = PlayRecordManager.Companion.getInstance().findRecord(102);
        assertEquals(2, record.seg);
        assertTrue(record.lastPos >= 90000);

        open(102);
        TextView tip = activity.findViewById(R.id.tv_tip);
        // Reopening 102 shows a resume tip; tapping play continues seg 2 from at least the stored
        // position.
        await(() -> tip.getText().length() > 0);
        click(R.id.tv_play);
        awaitPlaying();
        assertEquals(2, PlaybackController.currentEpisode.seg);
        assertTrue(player.mVideoView.getCurrentPosition() >= record.lastPos);
        click(R.id.iv_playnext);
        awaitPlaying();
        // From seg 2 one next plays the following episode, and a second next only shows the
        // last-episode toast.
        click(R.id.iv_playnext);
        assertEquals(activity.getString(R.string.is_last_seg), toast());

        int duration = player.mVideoView.getDuration();
        player.mVideoView.seekTo(duration - 2000);
        // Seeking to 2 s before the end and running 3100 ms lets playback complete; completion
        // closes the screen and stores the full duration as lastPos.
        advance(3);
        assertTrue(activity.isFinishing());
        assertEquals(duration, PlayRecordManager.Companion.getInstance().findRecord(102).lastPos);
    }

    private static int shown(DanmakuView view, String text) {
        int n = 0;
        // Counts visible danmaku with exactly this text; the cast to Danmakus reaches its items,
        // and contentEquals compares against the CharSequence text.
        for (BaseDanmaku d : ((Danmakus) view.getCurrentVisibleDanmakus()).items) {
            if (text.contentEquals(d.text)) n++;
        }
        return n;
    }

    private static boolean served(String text) {
        Map<String, Object> p = new HashMap<>();
        p.put("videoid", 101);
        p.put("seg", 1);
        p.put("part", 2);
        p.put("begin", 300);
        p.put("step", 300);
        // Asks the server for part 2 of video 101 seg 1, beginning at 300 with step 300, the
        // window that holds the 329 s mark where danmaku are sent below.
        return VideoApiFactory.getDanmuApi().getDanmaku(p).blockingFirst().contains(text);
    }

    @Test
    public void danmakuLoadsByPartSendsSwitchesAndSettings() throws Exception {
        open(101);
        click(R.id.iv_play);
        awaitPlaying();
        DanmakuView view = player.mDanmakuView;
        // After one second the danmaku view must be prepared; four more seconds pass before
        // counting what the first part shows.
        advance(1);
        await(view::isPrepared);
        advance(4);
        assertEquals(1, shown(view, "来了来了")); // the part is fetched once over several ticks
        assertEquals(0, shown(view, "高能预警"));
        player.mVideoView.seekTo(329000);
        // Video and danmaku view are both moved to 329 s, inside part 2, whose danmaku must then
        // show after two more seconds.
        view.seekTo(329000L);
        advance(2);
        await(() -> shown(view, "高能预警") > 0);
        // declining to close the video keeps the barrage working
        click(R.id.iv_back);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Back asks whether to close the video; the negative answer keeps the activity open.
        assertFalse(activity.isFinishing());

        EditText mini = activity.findViewById(R.id.barrage_edit);
        mini.setText("小窗发送一条");
        // The send action shows the text on screen at once, and the server must then list it in
        // part 2.
        mini.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(shown(view, "小窗发送一条") > 0);
        await(() -> served("小窗发送一条"));

        click(R.id.iv_barrage_add);
        EditText full = activity.findViewById(R.id.edittext_pre_ime);
        full.setText("全屏发送一条");
        click(R.id.bt_send);
        assertTrue(shown(view, "全屏发送一条") > 0);
        await(() -> served("全屏发送一条"));

        // The switch hides the danmaku view and a second tap shows it again.
        click(R.id.ib_barrage_switch);
        assertFalse(view.isShown());
        click(R.id.ib_barrage_switch);
        assertTrue(view.isShown());

        BarrageSettingPopup popup = BarrageSettingPopup.create(activity, BarrageManager.getInstance());
        popup.show(view);
        SeekBar size = (SeekBar) popup.findViewById(R.id.sb_size);
        size.setProgress(150);
        // setProgress fires only onProgressChanged, so the stop-tracking callback is called by
        // hand; the asserts expect the values applied there: size 150 gives scale 1.5 and alpha 51
        // gives transparency 51.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        SeekBar alpha = (SeekBar) popup.findViewById(R.id.sb_alpha);
        alpha.setProgress(51);
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        // Tapping the scroll box turns right-to-left danmaku visibility off.
        popup.findViewById(R.id.cb_scroll).performClick();
        assertEquals(1.5f, view.getConfig().scaleTextSize, 0.001);
        assertEquals(51, view.getConfig().transparency);
        assertFalse(view.getConfig().R2LDanmakuVisibility);
    }

    @Test
    public void prerollAdCountsDownThenPlays() throws Exception {
        PlaySwitches.config.ad = 1;
        open(103);
        // Ads must be cached before play is pressed, since the pre-roll is taken from them.
        NativeExpressAdManager.loadAds(activity);
        ShadowLooper.idleMainLooper();
        click(R.id.iv_play);
        TextView countDown = activity.findViewById(R.id.text_count_down);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_container).getVisibility());
        // The countdown starts at 5 and after 3100 ms shows 2 with the video still held back; 4100
        // ms more ends it, hides the text and lets playback start.
        assertEquals("点击跳过 5", countDown.getText().toString());
        advance(3);
        assertEquals("点击跳过 2", countDown.getText().toString());
        assertFalse(player.mVideoView.isPlaying());
        advance(4);
        assertEquals(View.GONE, countDown.getVisibility());
        awaitPlaying();
        NativeExpressAdManager.loadAds(activity); // the pre-roll used up the cached ad
        ShadowLooper.idleMainLooper();
        click(R.id.iv_switch); // pausing shows the next cached ad
        // The pause ad is shown in a dialog whose content view holds the native express ad view as
        // its first child.
        android.view.ViewGroup shown = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && shown.getChildAt(0) instanceof com.qq.e.ads.nativ.NativeExpressADView);
    }

    @Test
    public void downloadedEpisodePlaysFromItsLocalFile() throws Exception {
        DownloadItem item = new DownloadItem(104, 10401, "本地剧集", 1, new ArrayList<>(), "", VideoParam.QUALITY.LOW);
        // The playlist is written at the item's directory path plus .play.txt, the path the local
        // player must open; two segments of 30.0 s give the 60000 ms duration checked below.
        File file = new File(DownloadManager.INSTANCE.getItemDir(item) + ".play.txt");
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write("#EXTM3U\n#EXTINF:30.0,\nseg0.ts\n#EXTINF:30.0,\nseg1.ts\n#EXT-X-ENDLIST\n");
        }
        LocalVideoPlayerActivity.start(RuntimeEnvironment.getApplication(), item);
        // start only posts an intent; the shadow hands it back so the activity can be built from
        // it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(LocalVideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.td_mediaplayer);
        awaitPlaying();
        assertEquals(file.getPath(), player.mVideoView.getVideoPath());
        assertEquals(60000, player.mVideoView.getDuration());
        // read through a media data source, a file uri opens too
        new PlayerSettings().put(activity.getString(R.string.pref_key_using_mediadatasource), true);
        // With the media-data-source preference on, a file URI for the same playlist must play
        // with the same 60000 ms duration.
        player.mVideoView.setVideoPath(Uri.fromFile(file).toString());
        await(() -> player.mVideoView.isPlaying() && player.mVideoView.getDuration() == 60000);
    }
}
