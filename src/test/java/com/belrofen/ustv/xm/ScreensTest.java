/*
 * Drives the app's main screens under Robolectric against a local stub server and checks what each
 * screen lists, which activity a tap starts and what gets stored. The server field and helpers
 * such as startMain, await, texts, launch, nextStarted, withText and controller come from the base
 * class. The three helpers at the end reach into XRecyclerView's private mLoadingMore flag to act
 * like a scroll to the list's end. Paging is driven by setting BaseFragment's private pageSize
 * through reflection before a refresh, so the next requests use the new size. PlaySwitches.config
 * is global, so it is reset around every test to keep one test's switches out of the next.
 */
package com.belrofen.ustv.xm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.belrofen.ustv.xm.activity.ArticleDetailActivity;
import com.belrofen.ustv.xm.activity.ArticleSearchActivity;
import com.belrofen.ustv.xm.activity.Back2ForeAdActivity;
import com.belrofen.ustv.xm.activity.MainActivity;
import com.belrofen.ustv.xm.activity.MoreVideoListActivity;
import com.belrofen.ustv.xm.activity.RankVideoListActivity;
import com.belrofen.ustv.xm.activity.ScheduleActivity;
import com.belrofen.ustv.xm.activity.SettingActivity;
import com.belrofen.ustv.xm.fragment.NewsFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.bus.events.NetworkChangedEvent;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.utils.FileUtils;
import com.zenrovel.lib.common.utils.PreferenceStore;
import com.zenrovel.module.video.PlayerSettings;
import com.zenrovel.module.video.VideoDownloadHelper;
import com.zenrovel.module.video.dl.ui.MyDownloadActivity;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.module.video.play.hls.SearchHistoryStore;
import com.zenrovel.module.video.play.record.PlayRecordActivity;
import com.zenrovel.usercenter.bus.events.LoginEvent;
import com.zenrovel.usercenter.ui.activities.LoginActivity;
import com.zenrovel.usercenter.ui.activities.UserInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {
    /**
     * The Robolectric application. The ad callbacks, the receiver lookup and the push agent all
     * use this same instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before // the app's defaults until the server's switches load
    @After
    public void resetSwitches() {
        // A fresh entity drops both the fields a test sets by hand, such as ad, and any switches
        // already loaded from the stub.
        PlaySwitches.config = new com.zenrovel.module.video.network.entity.ConfigSwitchesEntity();
    }

    @Test
    public void newsTabOrdersPagesAndOpensArticles() throws Exception {
        MainActivity main = startMain();
        XRecyclerView list = main.findViewById(R.id.article_list);
        // Waits for the first page. The checks below compare titles by their position in the
        // list's rendered text.
        await(() -> list.getAdapter().getItemCount() == 6);
        List<String> hot = texts(list);
        // In the default hot order, the first title comes before the second.
        assertTrue(hot.indexOf("十部值得一看的英国悬疑剧") < hot.indexOf("本周美剧排行榜"));
        ((RadioButton) main.findViewById(R.id.article_type_latest)).setChecked(true);
        await(() -> texts(list).indexOf("《荒原追踪》今日开播") == 2); // refresh header, author, first title

        NewsFragment news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof NewsFragment) news = (NewsFragment) f;
        // pageSize is private to BaseFragment, so it is set by reflection. With 4, a refresh shows
        // four rows and one load-more adds the last two, giving 4 + 2 = 6.
        Field size = BaseFragment.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(news, 4);
        loading(list).onRefresh();
        await(() -> list.getAdapter().getItemCount() == 4);
        loading(list).onLoadMore();
        await(() -> list.getAdapter().getItemCount() == 6);
        // A page size of 3 sets up the failure case: 3 rows after the refresh, and 3 more expected
        // from the retried page.
        size.setInt(news, 3);
        loading(list).onRefresh();
        await(() -> list.getAdapter().getItemCount() == 3);
        server.stop(); // a failed load-more stops its spinner, keeps the list and asks for the same page next time
        // With the server down, the request fails, and the fragment must clear the flag that
        // loadMore set.
        loadMore(list);
        await(() -> !loadingMore(list));
        // A new stub on port 80 answers the retry.
        server = StubServer.start(80);
        loadMore(list);
        // Reaching 3 + 3 = 6 shows the failed attempt did not move the page on, so the retry
        // fetched the second page.
        await(() -> list.getAdapter().getItemCount() == 6);
        loadMore(list); // an empty page ends the list
        await(() -> !loadingMore(list));
        // The empty page added nothing and left the empty view hidden.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.empty_layout).getVisibility());

        ((View) withText(list, "《星港守望》第二季确认制作").getParent().getParent()).performClick();
        Intent open = nextStarted(ArticleDetailActivity.class);
        // The intent carries the article's id, and the default 0 would fail this check.
        assertEquals(1, open.getIntExtra("id", 0));
        WebView web = launch(ArticleDetailActivity.class, open).findViewById(R.id.webView);
        // The page is shown through loadDataWithBaseURL, so the shadow records the markup itself
        // rather than a URL.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("width=\"100%\""));
        // The first open wrote the article's markup to files/cache, named after its id.
        File cache = new File(FileUtils.getAppFilesDir() + "/cache/article-1.html");
        assertTrue(cache.isFile());
        // Overwrites the cached copy so a second open can only show this text if it reads the file
        // instead of the stub.
        try (FileWriter w = new FileWriter(cache)) {
            w.write("<p>from cache: #1 of the week, 100% renewed</p>");
        }
        WebView again = launch(ArticleDetailActivity.class, open).findViewById(R.id.webView);
        // The match also shows that the '#' and '%' in the file reach the WebView unchanged.
        assertTrue(shadowOf(again).getLastLoadDataWithBaseURL().data.contains("from cache: #1 of the week, 100% renewed"));
    }

    @Test
    public void articleSearchShowsResultsAndKeepsHistory() throws Exception {
        // A controller rather than a started activity, so the test can pause and resume the screen
        // later.
        org.robolectric.android.controller.ActivityController<ArticleSearchActivity> c = controller(ArticleSearchActivity.class, new Intent());
        // The screen fetches hot words when it starts and stores them in preferences. Waiting for
        // them means that request has finished before the search begins.
        await(() -> "续订".equals(PreferenceStore.getInstance().getString("article_hot_words", null)));
        EditText edit = c.get().findViewById(R.id.search_edit);
        // Robolectric gives no view focus on its own, so the edit box is focused before the search
        // action.
        shadowOf(c.get()).setCurrentFocus(edit);
        edit.setText("悬疑");
        // The search key's editor action starts the query with the typed term.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        XRecyclerView results = c.get().findViewById(R.id.search_result_list);
        await(() -> results.getAdapter().getItemCount() == 1);
        c.pause();
        c.resume();
        // A new SearchHistoryStore for the article scope reads the term back, so it was stored and
        // not only held by the screen.
        assertEquals("悬疑", new SearchHistoryStore("article").loadHistory().get(0));
    }

    @Test
    public void mineTabFollowsLoginAndSwitches() throws Exception {
        MainActivity main = startMain();
        View mine = main.findViewById(R.id.groupListView);
        // Logged out and with default switches, the tab shows these rows but not settings.
        // Settings appears in the screen started after the server's switches arrive.
        assertTrue(texts(mine).containsAll(java.util.Arrays.asList("播放记录", "我的收藏", "给个好评", "意见反馈")));
        assertFalse(texts(mine).contains("设置"));
        // While no user is logged in, the header opens the login screen.
        main.findViewById(R.id.user_rl).performClick();
        nextStarted(LoginActivity.class);
        row(mine, "播放记录").performClick();
        nextStarted(PlayRecordActivity.class);
        row(mine, "意见反馈").performClick();
        nextStarted(FeedbackActivity.class);

        UserAccount account = UserAccount.getInstance();
        // A token and nickname set directly, plus the login event, stand for a completed login
        // without any request.
        account.token = "t";
        account.user_nickname = "剧迷";
        EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_LOGIN));
        // The header already shows the nickname when post returns, so the subscriber ran during
        // the post.
        assertTrue(texts(main.findViewById(R.id.user_rl)).contains("剧迷"));
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.user_rl).performClick();
        // Once logged in, the same header opens the user's info screen instead.
        nextStarted(UserInfoActivity.class);

        VideoDownloadHelper.Actions.loadConfigSwitches(app); // App's step after its check: the server's switches
        // Waits until the loaded switches report this mode.
        await(PlaySwitches::isAxWithoutWb);
        assertTrue(texts(mine).contains("加入QQ群")); // the showing tab hears the switches
        // A second main screen is built after the switches are in place, so its tab is built from
        // them.
        MainActivity second = startMain();
        View rows = second.findViewById(R.id.groupListView);
        assertTrue(texts(rows).contains("加入QQ群"));
        Object stored = PlaySwitches.config; // a start with stored switches: the server's arrive too, and add no second row
        VideoDownloadHelper.Actions.loadConfigSwitches(app);
        // Waits for the server's answer to replace the config object captured above.
        await(() -> PlaySwitches.config != stored);
        // Both the new screen and the earlier one keep exactly one group row after the second
        // load.
        assertEquals(1, java.util.Collections.frequency(texts(rows), "加入QQ群"));
        assertEquals(1, java.util.Collections.frequency(texts(mine), "加入QQ群"));
        // The screen built with the loaded switches also offers cache and settings.
        row(rows, "我的缓存").performClick();
        nextStarted(MyDownloadActivity.class);
        row(rows, "设置").performClick();
        nextStarted(SettingActivity.class);
    }

    @Test
    public void playerSettingsAreStoredAndVersionTapsTurnOnAdmin() throws Exception {
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        View list = settings.findViewById(R.id.player_settings_listview);
        // The setting is read through a new PlayerSettings each time, so the tap must have stored
        // it, not only changed the switch.
        assertFalse(new PlayerSettings().isPlayAllowMobile());
        ((QMUICommonListItemView) row(list, "允许移动网络播放")).getSwitch().performClick();
        assertTrue(new PlayerSettings().isPlayAllowMobile());
        // the tap window opens with the screen, so taps straight away count from 0: the ninth turns it on
        for (int i = 0; i < 9; i++) {
            // Checking before each tap proves the first eight taps leave admin off.
            assertFalse(PlaySwitches.isAdmin());
            row(list, "版本").performClick();
        }
        assertTrue(PlaySwitches.isAdmin());
    }

    @Test
    public void scheduleRankAndMoreListsLoad() throws Exception {
        ScheduleActivity schedule = launch(ScheduleActivity.class, new Intent());
        ViewPager pager = schedule.findViewById(R.id.mViewPager);
        // Fifteen day pages with index 7 selected leave seven on each side of the selected day,
        // and the indicator labels one of them today.
        assertEquals(15, pager.getAdapter().getCount());
        assertEquals(7, pager.getCurrentItem());
        View root = schedule.getWindow().getDecorView();
        assertTrue(texts(schedule.findViewById(R.id.indicator)).contains("今"));
        // Today's page shows a show and its episode status from the stub.
        await(() -> texts(root).contains("荒原追踪") && texts(root).contains("第1集已更新"));
        pager.setCurrentItem(9); // two shows air in two days: with one a page, load-more appends the second
        await(() -> texts(root).contains("白宫夜话"));
        // The pager keeps several day fragments alive, so the right one is found by the show its
        // view displays.
        Fragment day = null;
        for (Fragment f : schedule.getSupportFragmentManager().getFragments())
            if (f.getView() != null && texts(f.getView()).contains("白宫夜话")) day = f;
        Field size = BaseFragment.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        // With a page size of 1, a refresh shows one show and load-more appends the second one
        // airing that day.
        size.setInt(day, 1);
        XRecyclerView days = day.getView().findViewById(R.id.mRecyclerView);
        loading(days).onRefresh();
        await(() -> days.getAdapter().getItemCount() == 1);
        loadMore(days);
        await(() -> days.getAdapter().getItemCount() == 2);
        loadMore(days); // an empty page stops the spinner and keeps the list
        await(() -> !loadingMore(days));
        // The list stays visible with both rows, so an empty page is not taken for an empty day.
        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals(2, days.getAdapter().getItemCount());

        // The launcher starts the screen from the application context, and its intent is used to
        // build the activity.
        RankVideoListActivity.RankLauncher.start(app);
        RankVideoListActivity rank = launch(RankVideoListActivity.class, nextStarted(RankVideoListActivity.class));
        ViewPager videos = rank.findViewById(R.id.video_pager);
        // The adapter is only set once data arrives, so the wait checks for null before counting
        // eight pages.
        await(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 8);

        MoreVideoListActivity.Launcher.start(app, "热播美剧", "热播");
        MoreVideoListActivity more = launch(MoreVideoListActivity.class, nextStarted(MoreVideoListActivity.class));
        XRecyclerView list = more.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The title passed to the launcher is shown in the top bar.
        assertTrue(texts(more.findViewById(R.id.topbar)).contains("热播美剧"));
    }

    @Test
    public void returningAfterTwoMinutesShowsTheSplashAd() throws Exception {
        MainActivity main = startMain();
        // A stop followed right away by a start is well under two minutes, so no ad screen is
        // started.
        ForegroundAdCallbacks callbacks = new ForegroundAdCallbacks();
        callbacks.onActivityStarted(main);
        callbacks.onActivityStopped(main);
        callbacks.onActivityStarted(main);
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        callbacks.onActivityStopped(main);
        Field stoppedAt = ForegroundAdCallbacks.class.getDeclaredField("stoppedAt");
        stoppedAt.setAccessible(true);
        // Backdates the last stop by 121,000 ms, just past the two-minute mark of 120,000 ms.
        stoppedAt.setLong(callbacks, System.currentTimeMillis() - 121_000);
        // Turns the ad switch on. Without it, the long absence alone would not show the ad.
        PlaySwitches.config.ad = 1;
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        callbacks.onActivityStarted(main);
        // The start after the long absence launched the ad screen, which is then built from that
        // intent.
        Back2ForeAdActivity ad = launch(Back2ForeAdActivity.class, nextStarted(Back2ForeAdActivity.class));
        ShadowLooper.idleMainLooper();
        // Once posted work runs, the stub's ad fills the container and the start image is hidden.
        assertTrue(texts(ad.findViewById(R.id.ad_container)).contains("AD"));
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.start_img).getVisibility());
        // Three seconds later the ad screen closes itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void connectivityBroadcastsAndPushReachTheApp() throws Exception {
        // the steps App takes after its check: the connectivity receiver
        Field receiver = App.class.getDeclaredField("networkReceiver");
        // The receiver is a private field of App. The test registers it for connectivity changes
        // the way App does.
        receiver.setAccessible(true);
        app.registerReceiver((BroadcastReceiver) receiver.get(app), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Removes any earlier sticky event, so the check below can only pass if this broadcast
        // posted a new one.
        EventBus.getDefault().removeStickyEvent(NetworkChangedEvent.class);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered to the receiver when the main looper runs.
        ShadowLooper.idleMainLooper();
        assertNotNull(EventBus.getDefault().getStickyEvent(NetworkChangedEvent.class));

        // The push agent's callbacks are called directly. The notification click handler's custom
        // action only has to run without throwing on a minimal message.
        PushAgent push = PushAgent.getInstance(app);
        push.getRegisterCallback().onSuccess("token-1");
        // A successful registration stores the device token under device_token.
        assertEquals("token-1", PreferenceStore.getInstance().getString("device_token", null));
        ((UmengNotificationClickHandler) push.getNotificationClickHandler())
                .dealWithCustomAction(app, new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{},\"extra\":{\"k\":\"v\"}}")));
    }

    /** What the list does once its end shows: it marks itself loading more and asks for the next page. */
    private static void loadMore(XRecyclerView list) throws Exception {
        // Sets the flag first, as the list's own scroll does, so the fragment must reset it when
        // the load ends.
        Field f = XRecyclerView.class.getDeclaredField("mLoadingMore");
        f.setAccessible(true);
        f.setBoolean(list, true);
        loading(list).onLoadMore();
    }

    /**
     * Reads the private flag. Reflection errors become an AssertionError so the await lambdas can
     * call it without checked exceptions.
     */
    private static boolean loadingMore(XRecyclerView list) {
        try {
            Field f = XRecyclerView.class.getDeclaredField("mLoadingMore");
            f.setAccessible(true);
            return f.getBoolean(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Climbs from the view showing the text to the list row that holds it. The text must lie
     * inside a QMUICommonListItemView.
     */
    private static View row(View list, String text) {
        View v = withText(list, text);
        while (!(v instanceof QMUICommonListItemView)) v = (View) v.getParent();
        return v;
    }
}
