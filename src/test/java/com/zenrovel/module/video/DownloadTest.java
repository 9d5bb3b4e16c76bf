/*
 * Exercises downloads end to end under Robolectric: the episode selector, DownloadManagerService,
 * the queue and downloaded screens, and recovery from disk. Setup grants storage, wipes the
 * download root, turns on Wi-Fi, allows three downloads at once, reloads the config, waits for the
 * JS plugin, and subscribes to DownloadEvent so that each event records how many items are LOADING
 * and whether progress is within range. Robolectric does not run started services by itself, so
 * deliverStarts plays the system's part, and most waits call it again so that commands sent during
 * a download reach the service.
 */
package com.zenrovel.module.video;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrovel.lib.common.bus.events.NetworkChangedEvent;
import com.zenrovel.lib.common.ui.adapter.CheckableAdapter;
import com.zenrovel.lib.common.utils.FileUtils;
import com.zenrovel.module.video.dl.DownloadManager;
import com.zenrovel.module.video.dl.DownloadManagerService;
import com.zenrovel.module.video.dl.entities.DownloadItem;
import com.zenrovel.module.video.dl.ui.DownloadSelectorActivity;
import com.zenrovel.module.video.dl.ui.MyDownloadActivity;
import com.zenrovel.module.video.dl.ui.MyDownloadedActivity;
import com.zenrovel.module.video.dl.ui.MyDownloadingActivity;
import com.zenrovel.module.video.entities.VideoParam;
import com.zenrovel.module.video.entities.VideoParam.DOWNLOAD;
import com.zenrovel.module.video.event.DownloadEvent;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.UrlListEntity;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;
import com.zenrovel.module.video.parser.PluginUpdater;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends VideoTestBase {
    /**
     * Null until the first start intent arrives, and reset to null by tests that destroy it to
     * simulate a restart.
     */
    private ServiceController<DownloadManagerService> service;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void appStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Climbs from a blank item's directory above it and deletes recursively, so files from
        // earlier tests never count.
        FileUtils.deleteRecursive(new File(dir(new DownloadItem(0, 0, "", 0, Collections.emptyList(), "", VideoParam.QUALITY.NONE))).getParentFile().getParent());
        network(ConnectivityManager.TYPE_WIFI);
        // Three at once unless a test lowers it before it downloads.
        new PlayerSettings().setDownloadMaxThreads(3);
        // The check time is reset before loadConfigSwitches runs, and setup then waits for that
        // check to fill jsSource.
        PluginUpdater.lastCheckTime = 0;
        VideoDownloadHelper.Actions.loadConfigSwitches(app);
        await(() -> PluginUpdater.jsSource != null);
        // Registered last and unregistered in end, so a finished test's listener gets no more
        // events.
        EventBus.getDefault().register(this);
    }

    @After
    public void end() {
        EventBus.getDefault().unregister(this);
        if (service != null) service.destroy();
    }

    @Subscribe
    public void onEvent(DownloadEvent e) {
        int loading = 0;
        for (DownloadItem i : items()) if (i.getState() == DOWNLOAD.LOADING) loading++;
        // Each entry reads type:loading:inRange, e.g. "2:1:true" for an event of type 2 while one
        // item loads with progress between 0 and 100; tests search the list for "false" or match
        // every entry.
        seen.add(e.type + ":" + loading + ":" + (e.item.getProgress() >= 0 && e.item.getProgress() <= 100));
    }

    private static Collection<DownloadItem> items() {
        // A live view of the service's static map, so clearing it empties the map itself.
        return DownloadManagerService.Companion.getDownloadItems().values();
    }

    /** The items' states in list order. */
    private static String states() {
        List<DownloadItem> all = new ArrayList<>(items());
        // Sorting uses DownloadItem's natural order, so a result such as [WAIT, LOADING, LOADING]
        // names the items by position.
        Collections.sort(all);
        List<DOWNLOAD> states = new ArrayList<>();
        for (DownloadItem i : all) states.add(i.getState());
        return states.toString();
    }

    private static String dir(DownloadItem item) {
        return DownloadManager.INSTANCE.getItemDir(item);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow only changes what getActiveNetworkInfo returns; the update call is what makes
        // the app react.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkChangedEvent.update(); // what App's connectivity receiver does
    }

    /** The system delivering the start commands the app sent, and binding the screens to the service. */
    private void deliverStarts() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The service is created only on the first intent; later intents reuse it until a test
            // destroys it and sets the field back to null.
            if (service == null) {
                service = Robolectric.buildService(DownloadManagerService.class, i).create();
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                        new ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class), service.get().onBind(i));
            }
            // Every queued intent reaches onStartCommand in the order the app sent it, with flags
            // 0 and start id 1.
            service.withIntent(i).startCommand(0, 1);
        }
    }

    private static DownloadSelectorActivity picker(int videoId) {
        // blockingFirst makes the API call synchronous, so the selector opens with the full
        // VideoBean in its videoInfo extra.
        VideoDetailEntity.VideoBean v = VideoApiFactory.initClient().getVideoDetail(videoId).blockingFirst().video;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DownloadSelectorActivity.class).putExtra("videoInfo", v);
        return Robolectric.buildActivity(DownloadSelectorActivity.class, i).setup().get();
    }

    private void downloadAll(DownloadSelectorActivity picker) {
        // tv_left asks for every episode; the dialog's positive button confirms, and deliverStarts
        // hands the resulting start intents to the service.
        picker.findViewById(R.id.tv_left).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        deliverStarts();
    }

    private boolean allLoaded() {
        deliverStarts();
        // Delivering starts on each poll lets items queued after a finish reach the service; an
        // empty map also counts as all loaded.
        for (DownloadItem i : items()) if (i.getState() != DOWNLOAD.LOADED) return false;
        return true;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails unless the last screen asked for exactly the expected activity.
        assertEquals(type.getName(), i.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, i).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static <T extends Activity> T screen(Class<T> type) {
        T screen = Robolectric.buildActivity(type).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static CheckableAdapter.ItemViewHolder row(Activity screen, int pos) {
        RecyclerView list = screen.findViewById(R.id.list_view);
        CheckableAdapter adapter = (CheckableAdapter) list.getAdapter();
        // A fresh holder is created and bound for the position, so a row's views exist without a
        // layout pass and clicks on its root reach the adapter's listeners.
        CheckableAdapter.ItemViewHolder h = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(h, pos);
        return h;
    }

    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.list_view)).getAdapter().getItemCount();
    }

    @Test
    public void pickOneEpisodeDownloadsAndComesBackFromDisk() throws Exception {
        // the tap that asks for storage is queued once the user allows it, and the list count follows
        DownloadSelectorActivity picker = picker(101);
        GridView grid = picker.findViewById(R.id.gv_seg);
        VideoDetailEntity.VideoBean v = (VideoDetailEntity.VideoBean) picker.getIntent().getSerializableExtra("videoInfo");
        // A path for a segment 9 in episode 1's directory, built the same way the downloader names
        // its files.
        String left = dir(new DownloadItem(0, 0, v.title, 1, Collections.emptyList(), "", VideoParam.QUALITY.NONE)) + "9";
        FileUtils.writeStringToFile("TS old", left, true); // left from an earlier download of the episode
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.performItemClick(null, 0, 0);
        assertTrue(items().isEmpty());
        ShadowActivity.PermissionsRequest ask = shadowOf(picker).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is fed back with the request code the activity used, as the system would
        // after a grant.
        picker.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Item keys follow video and episode, e.g. video 101 episode 1 is 10101; 10102 and 10301
        // below follow the same form.
        DownloadItem item = DownloadManagerService.Companion.getDownloadItems().get(10101);
        assertEquals(DOWNLOAD.WAIT, item.getState());
        // Once queued, the right button's text ends with the count of chosen episodes, here "(1)
        // ".
        assertTrue(((TextView) picker.findViewById(R.id.tv_right)).getText().toString().endsWith("(1) "));
        deliverStarts();
        await(() -> item.getState() == DOWNLOAD.LOADED);
        // Each of segments 0 to 2 must hold text naming item 10101, source 1 and its own index.
        for (int k = 0; k < 3; k++) assertEquals("TS 10101/1/" + k, FileUtils.readFile(dir(item) + k));
        assertEquals(dir(item) + ".play.txt", item.getFileName());
        // The playlist is the item's directory prefix plus .play.txt and lists each segment as a
        // "file <path>" line, including the last one, 2.
        assertTrue(FileUtils.readFile(item.getFileName()).contains("file " + dir(item) + "2"));
        // The segment 9 written earlier must be gone, so a new download clears what is left from
        // an old one.
        assertFalse(new File(left).exists());
        // No event may have recorded progress outside 0 to 100.
        assertFalse(seen.toString(), seen.toString().contains("false"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id equals the item key.
        assertTrue(shadowOf(nm).getNotification(10101).extras.getString("android.title").endsWith("下载完成"));

        // the source picked for episode 2 stays picked after a look at episode 1's sources
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid, 1, 1);
        ((Spinner) picker.findViewById(R.id.spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid, 0, 0);
        ShadowLooper.idleMainLooper();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid, 1, 1);
        ShadowLooper.idleMainLooper();
        // a LOADING item saved on disk comes back after a restart and finishes; a LOADED one stays
        grid.performItemClick(null, 1, 1);
        DownloadItem second = DownloadManagerService.Companion.getDownloadItems().get(10102);
        // Its first URL must be episode 2's source at index 1, the one chosen in the spinner, so
        // the choice survived the look at episode 1.
        assertEquals(v.episodes[1].urls.get(1).url, second.getVideoUrls().get(0));
        deliverStarts();
        // Cancelling leaves the item LOADING in its saved state; destroying the service and
        // reloading the config must rebuild the map from disk, with a new object for 10102.
        second.getDownloader().cancel(); // the process dies mid-download
        Thread.sleep(500);
        service.destroy();
        service = null;
        VideoDownloadHelper.Actions.loadConfigSwitches(RuntimeEnvironment.getApplication());
        await(() -> items().size() == 2 && DownloadManagerService.Companion.getDownloadItems().get(10102) != second);
        // The finished item comes back with its playlist path unchanged.
        assertEquals(dir(item) + ".play.txt", DownloadManagerService.Companion.getDownloadItems().get(10101).getFileName());
        await(this::allLoaded);

        // a closed selector hears no more download events
        ActivityController<DownloadSelectorActivity> closed = Robolectric.buildActivity(DownloadSelectorActivity.class, picker.getIntent()).setup();
        closed.destroy();
        // The destroyed selector must have unregistered from the bus.
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }

    @Test
    public void downloadAllRunsAtMostMaxThenQueueScreenPausesAndRequeues() throws Exception {
        // One slot, so at most one item may be LOADING at any time.
        new PlayerSettings().setDownloadMaxThreads(1);
        DownloadSelectorActivity picker = picker(102);
        downloadAll(picker);
        assertEquals(3, items().size());
        MyDownloadingActivity queue = screen(MyDownloadingActivity.class);
        List<DownloadItem> queued = new ArrayList<>();
        // The queue screen lists every unfinished item in sorted order, so indexes in queued match
        // its rows.
        for (DownloadItem i : items()) if (i.getState() != DOWNLOAD.LOADED) queued.add(i);
        Collections.sort(queued);
        assertEquals(queued.size(), rows(queue));
        DownloadItem running = null;
        for (DownloadItem i : queued) if (i.getState() == DOWNLOAD.LOADING) running = i;
        // The first tap on the running row pauses it; the second must put it straight back to
        // LOADING, not to WAIT.
        row(queue, queued.indexOf(running)).rootView.performClick();
        assertEquals(DOWNLOAD.PAUSE, running.getState());
        row(queue, queued.indexOf(running)).rootView.performClick();
        assertEquals(DOWNLOAD.LOADING, running.getState());
        // a task added while the queue shows is listed
        ((GridView) picker(103).findViewById(R.id.gv_seg)).performItemClick(null, 0, 0);
        int unfinished = 0;
        for (DownloadItem i : items()) if (i.getState() != DOWNLOAD.LOADED) unfinished++;
        assertEquals(unfinished, rows(queue));
        // Removing 10301 leaves only video 102's items to wait on.
        service.get().remove(DownloadManagerService.Companion.getDownloadItems().get(10301), true);
        await(this::allLoaded);
        // Every entry must be a one-digit type, zero or one item loading and progress in range, so
        // the limit of one held throughout.
        for (String s : seen) assertTrue(seen.toString(), s.matches("\\d:[01]:true"));
    }

    @Test
    public void downloadedScreenGroupsOpensEpisodesAndDeletesFiles() throws Exception {
        downloadAll(picker(102));
        downloadAll(picker(201));
        await(this::allLoaded);
        MyDownloadActivity mine = screen(MyDownloadActivity.class);
        // Downloaded items are grouped by video: two videos give two rows.
        assertEquals(2, rows(mine));
        row(mine, 0).rootView.performClick();
        MyDownloadedActivity episodes = next(mine, MyDownloadedActivity.class);
        // Video 102's three episodes list in order, the first titled with the show and episode 1.
        assertEquals(3, rows(episodes));
        assertEquals("雾港疑案 第1集", row(episodes, 0).titleView.getText().toString());
        List<String> dirs = new ArrayList<>();
        for (DownloadItem i : items()) if (i.getVideoId() == 102) dirs.add(dir(i));
        // Enters check mode, checks the first group and presses right_btn to delete it, leaving
        // only video 201's single item.
        mine.findViewById(R.id.checkable_list_option).performClick();
        row(mine, 0).rootView.performClick();
        mine.findViewById(R.id.right_btn).performClick();
        assertEquals(1, items().size());
        assertEquals(1, rows(mine));
        // The files go after the list updates, so the test waits for video 102's first and third
        // directories to disappear.
        await(() -> !new File(dirs.get(0)).exists() && !new File(dirs.get(2)).exists());
    }

    @Test
    public void losingWifiWaitsForItAndAFailingSourceFallsToTheNext() throws Exception {
        DownloadSelectorActivity picker = picker(103);
        VideoDetailEntity.VideoBean v = (VideoDetailEntity.VideoBean) picker.getIntent().getSerializableExtra("videoInfo");
        // Only sources with order 2 are altered, so each episode still has its other sources.
        for (VideoDetailEntity.Episode e : v.episodes) for (UrlListEntity.DataBean u : e.urls) if (u.order == 2) u.url = u.url.replace(".html", "0.html");
        downloadAll(picker);
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data every item must wait for Wi-Fi rather than load.
        for (DownloadItem i : items()) assertEquals(DOWNLOAD.WAIT_WIFI, i.getState());
        // Wi-Fi coming back must resume them without any new tap.
        network(ConnectivityManager.TYPE_WIFI);
        await(this::allLoaded);
        for (DownloadItem i : items()) assertEquals("TS " + i.getEpisodeId() + "/2/0", FileUtils.readFile(dir(i) + "0"));
    }

    @Test
    public void aFailedDownloadLetsTheNextOneStart() throws Exception {
        new PlayerSettings().setDownloadMaxThreads(1);
        DownloadSelectorActivity picker = picker(102);
        VideoDetailEntity.VideoBean v = (VideoDetailEntity.VideoBean) picker.getIntent().getSerializableExtra("videoInfo");
        for (UrlListEntity.DataBean u : v.episodes[0].urls) u.url = u.url.replace(".html", "0.html"); // every source fails
        downloadAll(picker);
        // With one slot, the failed first item must give up its slot, so the sorted states become
        // ERROR then two LOADED; deliverStarts runs on each poll so later starts reach the
        // service.
        await(() -> { deliverStarts(); return states().equals("[ERROR, LOADED, LOADED]"); });
    }

    @Test
    public void aNetworkEventWhileLoadingKeepsAtMostMaxRunning() throws Exception {
        new PlayerSettings().setDownloadMaxThreads(2);
        downloadAll(picker(102));
        List<DownloadItem> all = new ArrayList<>(items());
        Collections.sort(all);
        // the first goes back to the queue while the other two load
        service.get().pause(all.get(0));
        service.get().requeue(all.get(2));
        service.get().requeue(all.get(0));
        assertEquals("[WAIT, LOADING, LOADING]", states());
        network(ConnectivityManager.TYPE_WIFI); // the wifi comes again: the two keep their slots
        int running = 0;
        // A downloader that is not null marks a running item; two after the network event means it
        // started no third.
        for (DownloadItem i : items()) if (i.getDownloader() != null) running++;
        assertEquals(2, running);
        await(this::allLoaded);
    }

    @Test
    public void waitingItemsFromDiskStartWhenTheServiceIsBackFirst() throws Exception {
        new PlayerSettings().setDownloadMaxThreads(0); // the three wait on disk, and no download rewrites its file
        downloadAll(picker(102));
        // Waits until each item's saved state file exists, so the restart below has something to
        // read.
        await(() -> { for (DownloadItem i : items()) if (!new File(dir(i) + ".item.txt").exists()) return false; return true; });
        Thread.sleep(500);
        // the process dies; the system brings the sticky service back before the app reads the disk
        service.destroy();
        // The new service then starts with nothing in memory.
        items().clear();
        new PlayerSettings().setDownloadMaxThreads(1);
        // Built without an intent, as a sticky restart gives, and with the limit back to 1 so the
        // items loaded from disk can run.
        service = Robolectric.buildService(DownloadManagerService.class).create();
        VideoDownloadHelper.Actions.loadConfigSwitches(RuntimeEnvironment.getApplication());
        await(() -> items().size() == 3);
        await(this::allLoaded);
    }
}
