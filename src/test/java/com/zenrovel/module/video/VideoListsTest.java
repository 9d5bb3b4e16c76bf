/*
 * Drives the browsing screens: the discovery category list, search, favourites, play history, the
 * pager and cross lists, and three adapters. Network answers arrive on RxJava io threads, so until
 * alternates idling the main looper with real sleeps and fails the test if its condition never
 * holds. Two small BaseVideoListActivity subclasses serve as list screens, one paging through the
 * real API four at a time, the other answering with an empty entity. Discovery rows are themselves
 * RecyclerViews, reached through row and measured with count.
 */
package com.zenrovel.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.ui.activity.PreviewImageActivity;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.PlayRecord;
import com.zenrovel.module.video.network.entity.VideoListEntity;
import com.zenrovel.module.video.play.record.PlayRecordActivity;
import com.zenrovel.module.video.play.record.PlayRecordManager;
import com.zenrovel.module.video.play.ui.activities.BaseVideoListActivity;
import com.zenrovel.module.video.play.ui.activities.MyFavActivity;
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity;
import com.zenrovel.module.video.play.ui.activities.VideoPagerActivity;
import com.zenrovel.module.video.play.ui.activities.VideoSearchActivity;
import com.zenrovel.module.video.play.ui.adapters.FilterListAdapter;
import com.zenrovel.module.video.play.ui.adapters.PortraitVideoListAdapter;
import com.zenrovel.module.video.play.ui.adapters.VideoImageAdapter;
import com.zenrovel.module.video.play.ui.adapters.VideoListAdapter;
import com.zenrovel.module.video.play.ui.fragments.VideoCategoryFragment;
import com.zenrovel.usercenter.ApiConfig;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoListsTest extends VideoTestBase {
    /** The cross list as MoreVideoListActivity feeds it: 4 a page. */
    public static class Cross extends BaseVideoListActivity {
        @Override
        public void loadData() {
            // Fetches the page on an io thread and shows it on the main thread, which until must
            // then drive.
            VideoApiFactory.initClient().getVideoList(page, 4, new HashMap<>()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showVideos);
        }
    }

    /** A cross list whose answers carry no video list. */
    public static class NoVideos extends BaseVideoListActivity {
        @Override
        public void loadData() {
            // showVideos is handed an entity whose video list was never set.
            showVideos(new VideoListEntity());
        }
    }

    /** Runs the main looper, frames included, until done holds (10 s at most). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Each of up to 200 rounds idles 20 ms of looper time and sleeps 30 ms of real time so
        // background threads can deliver; the closing assert fails the test if the condition never
        // held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    static int count(RecyclerView list) {
        // Throws while no adapter is attached, so callers wait with until first.
        return list.getAdapter().getItemCount();
    }

    static RecyclerView row(RecyclerView list, int position) {
        // Row n sits at adapter position n + 1 and is itself a RecyclerView; row(list, 5) is the
        // view at position 6.
        return (RecyclerView) list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void search(Activity a, String word) {
        EditText edit = a.findViewById(R.id.search_edit);
        edit.setText(word);
        shadowOf(a).setCurrentFocus(edit);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Pulls the list down far enough to refresh it. */
    static void pull(RecyclerView list) {
        // All four events carry the same time t; the finger goes down at y 50 and lifts at 400, a
        // 350 px drag downward.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    static String nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void discoveryLoadsPagesRefreshesAndFilters() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoCategoryFragment f = new VideoCategoryFragment();
        // pageSize is private in BaseFragment, so it is set by reflection to 4 before the fragment
        // is attached, making the first page fill row 5 with four videos.
        Field size = BaseFragment.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(f, 4);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView list = a.findViewById(R.id.video_list);
        until(() -> list.findViewHolderForAdapterPosition(6) != null && count(row(list, 5)) == 4);
        // Scrolling far down loads the next page and brings row 5 to six videos.
        list.scrollBy(0, 5000);
        until(() -> count(row(list, 5)) == 6);
        list.scrollToPosition(0);
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        // A pull from the top reloads the first page only, back to four.
        pull(list);
        until(() -> count(row(list, 5)) == 4);
        RecyclerView area = row(list, 1);
        for (int i = 0; i < area.getChildCount(); i++) {
            TextView chip = (TextView) area.getChildAt(i);
            // Clicking one region's chip filters row 5 down to a single video.
            if (chip.getText().toString().equals("英国")) chip.performClick();
        }
        until(() -> count(row(list, 5)) == 1);
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // Removing the fragment must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(f));
    }

    @Test
    public void searchHotWordsSuggestionsResultsAndHistory() throws Exception {
        VideoSearchActivity a = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
        TagFlowLayout hot = a.findViewById(R.id.hotwords_flow);
        until(() -> hot.getChildCount() > 0);
        assertEquals("雾港疑案", ((TextView) hot.getChildAt(0)).getText().toString());
        EditText edit = a.findViewById(R.id.search_edit);
        edit.setText("港");
        ListView suggestions = a.findViewById(R.id.search_recommend_list);
        // Typing a partial word shows the suggestion list with two entries.
        until(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 2);
        edit.setText("星港");
        click(a, R.id.search_text);
        RecyclerView results = a.findViewById(R.id.search_result_list);
        until(() -> results.getVisibility() == View.VISIBLE && results.findViewHolderForAdapterPosition(1) != null);
        // Position 1 holds the first result; tapping it opens the detail screen.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(VideoDetailActivity.class.getName(), nextStarted(a));
        // Five searches are kept newest first, e at the top and a at the bottom; remove_history
        // then empties the list.
        for (String w : new String[]{"a", "b", "c", "d", "e"}) search(a, w);
        ListView history = a.findViewById(R.id.history_listview);
        assertEquals(5, history.getAdapter().getCount());
        assertEquals("e", history.getAdapter().getItem(0));
        assertEquals("a", history.getAdapter().getItem(4));
        click(a, R.id.remove_history);
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void emptySearchShowsNothingFound() throws Exception {
        VideoSearchActivity a = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
        // An empty word shows the empty view and hides the result list.
        search(a, "");
        until(() -> a.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.search_result_list).getVisibility());
    }

    @Test
    public void favouritesListAndDeleteInEditMode() throws Exception {
        String rsp = new OkHttpClient().newCall(new Request.Builder().url(ApiConfig.baseUrl + "login/").post(new FormBody.Builder()
                .add("type", "phone").add("loginid", "13800138000").add("pwd", "f3fa57d025923f0e2192870948b36f8b").build())
                .build()).execute().body().string();
        // The login answer carries data as a JSON string, so it is parsed a second time to read
        // the token.
        String data = new JsonParser().parse(rsp).getAsJsonObject().get("data").getAsString();
        UserAccount.getInstance().token = new JsonParser().parse(data).getAsJsonObject().get("token").getAsString();
        ActivityController<MyFavActivity> c = Robolectric.buildActivity(MyFavActivity.class);
        // Set on the activity before setup runs its first load, so the first page holds one
        // favourite.
        c.get().pageSize = 1;
        MyFavActivity a = c.setup().get();
        XRecyclerView list = a.findViewById(R.id.list_view);
        until(() -> count(list) == 1);
        // The private load-more listener is reached by reflection and called as if the list had
        // been scrolled to its end; the second page brings the count to two.
        Field more = XRecyclerView.class.getDeclaredField("mListener");
        more.setAccessible(true);
        ((XRecyclerView.LoadingListener) more.get(list)).onLoadMore();
        until(() -> count(list) == 2 && list.findViewHolderForAdapterPosition(1) != null);
        click(a, R.id.checkable_list_option);
        // In edit mode, tapping the row at position 1 marks it and right_btn deletes the marked
        // favourites, leaving one.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(a, R.id.right_btn);
        until(() -> count(list) == 1);
    }

    @Test
    public void playHistoryListsOpensAndDeletes() throws Exception {
        PlayRecordManager.Companion.getInstance().save(new PlayRecord(101, "星港守望", 3, "", 65000, 1));
        PlayRecordManager.Companion.getInstance().save(new PlayRecord(102, "雾港疑案", 1, "", 5000, 2));
        PlayRecordActivity a = Robolectric.buildActivity(PlayRecordActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list_view);
        // The two saved records sit at adapter positions 1 and 2; tapping position 2 opens the
        // detail screen.
        until(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(2, count(list));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(VideoDetailActivity.class.getName(), nextStarted(a));
        click(a, R.id.checkable_list_option);
        // Deleting the row at position 1 in edit mode removes the record from the store as well as
        // from the list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(a, R.id.right_btn);
        assertEquals(1, PlayRecordManager.Companion.getInstance().queryAll().size());
        assertEquals(1, count(list));
    }

    @Test
    public void pagerAndCrossListLoad() throws Exception {
        VideoPagerActivity p = Robolectric.buildActivity(VideoPagerActivity.class, new Intent().putExtra("title", "t")).setup().get();
        ViewPager pager = p.findViewById(R.id.video_pager);
        until(() -> pager.getAdapter() != null);
        // The pager must hold 12 pages once its adapter is set.
        assertEquals(12, pager.getAdapter().getCount());
        Cross c = Robolectric.buildActivity(Cross.class, new Intent().putExtra("title", "t")).setup().get();
        RecyclerView list = c.findViewById(R.id.list_view);
        until(() -> count(list) == 4);
        NoVideos n = Robolectric.buildActivity(NoVideos.class, new Intent().putExtra("title", "t")).setup().get();
        RecyclerView empty = n.findViewById(R.id.list_view);
        until(() -> empty.findViewHolderForAdapterPosition(0) != null);
        pull(empty);
        // With no videos to show, the item at position 0 must be left with height 0 after a pull.
        assertEquals(0, empty.findViewHolderForAdapterPosition(0).itemView.getLayoutParams().height);
    }

    @Test
    public void adaptersRebindRowsGridAndStills() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListEntity.DataBean tagged = new VideoListEntity.DataBean(), plain = new VideoListEntity.DataBean();
        tagged.tag = "新剧";
        tagged.score = 8;
        PortraitVideoListAdapter rows = new PortraitVideoListAdapter(Arrays.asList(tagged, plain), a);
        VideoListAdapter.VideoViewHolder row = rows.onCreateViewHolder(new FrameLayout(a), 0);
        rows.onBindViewHolder(row, 0);
        // Score 8 shows as 8.0; rebinding the same holder to the plain entry must hide the tag and
        // clear the tip, so nothing of the earlier bind survives.
        assertEquals("8.0", row.getTipView().getText().toString());
        rows.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.getTagView().getVisibility());
        assertEquals("", row.getTipView().getText().toString());

        FilterListAdapter filters = new FilterListAdapter(a, new ArrayList<>());
        filters.appendVideos(Arrays.asList(tagged, plain));
        RecyclerView grid = new RecyclerView(a);
        grid.setLayoutManager(new LinearLayoutManager(a));
        grid.setAdapter(filters);
        grid.measure(1000, 1000);
        grid.layout(0, 0, 1000, 1000);
        // The filter adapter's first child is a nested list holding both appended videos;
        // measuring and laying out the grid creates that child.
        assertEquals(2, count((RecyclerView) grid.getChildAt(0)));

        RecyclerView stills = new RecyclerView(a);
        stills.setLayoutManager(new LinearLayoutManager(a));
        stills.setAdapter(new VideoImageAdapter(a, new String[]{"http://video.example/img/s101a.png", "http://video.example/img/s101b.png"}));
        stills.measure(1000, 1000);
        stills.layout(0, 0, 1000, 1000);
        // Tapping the second still starts the preview at position 1 with both image addresses.
        stills.getChildAt(1).findViewById(R.id.video_image).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals(2, preview.getStringArrayExtra("imagelist").length);
    }
}
