/*
 * Robolectric tests of the main screen against the stub server. They check that start-up shows
 * four tabs and runs the background jobs, that tab events and the back-press confirm dialog work,
 * that the ad loop is replaced rather than doubled after a long absence, and that each entry in
 * the home feed opens its target. MainActivity's private fields are reached by reflection. Feed
 * rows are bound into fresh holders so their clicks can be fired without scrolling.
 */
package com.belrofen.ustv.xm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belrofen.ustv.xm.activity.MainActivity;
import com.belrofen.ustv.xm.activity.MoreVideoListActivity;
import com.belrofen.ustv.xm.activity.RankVideoListActivity;
import com.belrofen.ustv.xm.activity.ScheduleActivity;
import com.belrofen.ustv.xm.bus.events.MainTabChangeEvent;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenrovel.lib.common.location.LocationCache;
import com.zenrovel.lib.common.utils.PreferenceStore;
import com.zenrovel.module.ad.nativead.NativeExpressAdManager;
import com.zenrovel.module.video.play.ui.activities.MyFavActivity;
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    @Test
    public void startShowsTabsAndRunsBackgroundJobs() throws Exception {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        // Expects four tabs with the listed labels, with the first one selected at start.
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++)
            assertEquals(Arrays.asList("首页", "发现", "资讯", "我的").get(i), texts(tabs.getTabAt(i).getCustomView()).get(0));
        assertTrue(tabs.getTabAt(0).getCustomView().isSelected());
        // Waits for three results of start-up work: an ad ready in the native ad manager, the
        // cached city, and the stored hot-words preference, each with its expected value.
        await(() -> NativeExpressAdManager.nextAd() != null && "上海".equals(LocationCache.getCity())
                && "雾港疑案".equals(PreferenceStore.getInstance().getString("video_hot_words", null)));
        assertNull(ShadowToast.getTextOfLatestToast()); // the SDKs start without a warning

        // A tab change posted on the event bus selects the last tab and marks its custom view as
        // selected.
        EventBus.getDefault().post(new MainTabChangeEvent(MainTabChangeEvent.TAB_MINE));
        assertEquals(3, tabs.getSelectedTabPosition());
        assertTrue(tabs.getTabAt(3).getCustomView().isSelected());

        // A back press opens a confirm dialog; the negative button keeps the screen open, and the
        // positive button finishes it.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void returningAfterTenMinutesKeepsOneAdLoop() throws Exception {
        // Built directly, without startMain, because this test only looks at the ad loop on the
        // activity's handler.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Field tick = MainActivity.class.getDeclaredField("adRunnable"), last = MainActivity.class.getDeclaredField("lastAdTime"),
                handler = MainActivity.class.getDeclaredField("handler");
        tick.setAccessible(true);
        last.setAccessible(true);
        handler.setAccessible(true);
        Handler h = (Handler) handler.get(c.get());
        // Lets the first tick be posted before the runnable is read.
        ShadowLooper.idleMainLooper();
        Runnable first = (Runnable) tick.get(c.get());
        assertTrue(h.hasCallbacks(first));
        // Moving the last ad time eleven minutes back makes the return look like a long absence,
        // so resuming builds a new tick runnable.
        last.setLong(c.get(), System.currentTimeMillis() - 11 * 60_000); // away for eleven minutes
        c.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(h.hasCallbacks(first)); // the earlier loop is dropped, so it can't re-post the new tick too
        assertTrue(h.hasCallbacks((Runnable) tick.get(c.get())));
        // After destroy, no tick is left on the handler.
        c.pause().stop().destroy();
        assertFalse(h.hasCallbacks((Runnable) tick.get(c.get())));
    }

    @Test
    public void homeFeedOpensItsTargets() throws Exception {
        MainActivity main = startMain();
        XRecyclerView feed = main.findViewById(R.id.home_sections);
        // banner, shortcuts, three video sections, two article sections
        assertEquals(7, feed.getAdapter().getItemCount());
        assertTrue(texts(feed).containsAll(Arrays.asList("我的收藏", "排行榜", "排期表", "热播美剧")));

        // The banner's first image opens the detail screen, with the item's id 101 as an int
        // extra.
        imageIn(main.findViewById(R.id.home_banner)).performClick();
        assertEquals(101, nextStarted(VideoDetailActivity.class).getIntExtra("id", 0));
        ((View) withText(feed, "排行榜").getParent()).performClick();
        nextStarted(RankVideoListActivity.class);
        ((View) withText(feed, "排期表").getParent()).performClick();
        nextStarted(ScheduleActivity.class);
        ((View) withText(feed, "我的收藏").getParent()).performClick();
        nextStarted(MyFavActivity.class);

        // The "more" of the section at position 2 opens the list screen with the section name as
        // arg; the "more" at position 3 switches to the second tab instead.
        more(feed, 2);
        assertEquals("热播", nextStarted(MoreVideoListActivity.class).getStringExtra("arg"));
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        more(feed, 3);
        assertEquals(1, tabs.getSelectedTabPosition());
        // an article section bound into a holder whose video section hid its button shows "more" again
        RecyclerView.ViewHolder h = feed.getAdapter().createViewHolder(feed, feed.getAdapter().getItemViewType(4));
        // The holder is bound to position 4 both before and after the click, so the second bind
        // shows that section with its button hidden.
        feed.getAdapter().bindViewHolder(h, 4);
        h.itemView.findViewById(R.id.section_action).performClick(); // a movie section: its "more" is used up
        feed.getAdapter().bindViewHolder(h, 4);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.section_action).getVisibility());
        // Binding an article section into the same holder must show the button again, which proves
        // that bind resets it.
        feed.getAdapter().bindViewHolder(h, 6);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.section_action).getVisibility());
        // The last article section's "more" switches to the third tab with the latest-articles
        // option checked.
        more(feed, 6);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertTrue(((RadioButton) main.findViewById(R.id.article_type_latest)).isChecked());
    }

    /**
     * Creates and binds a fresh holder for the row, so its action button can be clicked whether or
     * not the row is on screen.
     */
    private static void more(XRecyclerView feed, int position) {
        RecyclerView.Adapter a = feed.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(feed, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        h.itemView.findViewById(R.id.section_action).performClick();
    }

    private static View imageIn(View v) {
        // Depth-first search for the first image view under v, or null if there is none.
        if (v instanceof ImageView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = imageIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
