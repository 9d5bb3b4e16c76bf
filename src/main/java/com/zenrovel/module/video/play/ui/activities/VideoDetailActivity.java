/*
 * Detail screen for one video id. A VideoViewFragment fills the player container, and four tab
 * fragments share one container, shown one at a time. Every tab gets the same arguments Bundle
 * holding the id from the intent. Selecting a tab shows its fragment and hides the rest in one
 * transaction. A static instance points at the live activity until it is destroyed.
 */
package com.zenrovel.module.video.play.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.event.EmptyEvent;
import com.zenrovel.module.video.network.entity.BaseVideoBean;
import com.zenrovel.module.video.play.ui.fragments.VideoCommentFragment;
import com.zenrovel.module.video.play.ui.fragments.VideoInfoFragment;
import com.zenrovel.module.video.play.ui.fragments.VideoPlotFragment;
import com.zenrovel.module.video.play.ui.fragments.VideoRelatedFragment;
import com.zenrovel.module.video.play.ui.fragments.VideoViewFragment;

import org.greenrobot.eventbus.EventBus;

/** The player on top, and tabs for the video's info, plot, comments and related videos. */
public class VideoDetailActivity extends BaseActivity {
    /**
     * Set in initView and cleared in onDestroy only while it still points at this activity, so an
     * older screen's destroy leaves a newer screen's reference alone.
     */
    public static VideoDetailActivity instance;
    /**
     * Created with the activity; each fragment is added once in initView and only shown or hidden
     * after that.
     */
    private final Fragment[] tabs = {new VideoInfoFragment(), new VideoPlotFragment(),
            new VideoCommentFragment(), new VideoRelatedFragment()};

    public static void start(Context context, int videoId) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("id", videoId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startIfAllowed(Context context, BaseVideoBean video) {
        // Opens the screen with the id alone; the rest of the bean is not passed on.
        start(context, video.id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        instance = this;
        Bundle args = new Bundle();
        // A missing id defaults to 0, and one Bundle is shared by all four tabs.
        args.putInt("id", getIntent().getIntExtra("id", 0));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .add(R.id.video_player_container, new VideoViewFragment());
        TabLayout tabLayout = findViewById(R.id.detail_tabs);
        // The titles line up with the tabs by index: info, plot, comments, related.
        String[] titles = {"简介", "剧情", "评论", "相关"};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setArguments(args);
            ft.add(R.id.detail_tab_container, tabs[i]);
            // Only the first tab starts out visible.
            if (i > 0) ft.hide(tabs[i]);
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }
        ft.commit();
        // The listener is attached after the tabs, so the first tab's automatic selection fires no
        // callback; the hides above already give the matching state.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                for (int i = 0; i < tabs.length; i++) {
                    if (i == tab.getPosition()) t.show(tabs[i]);
                    else t.hide(tabs[i]);
                }
                t.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** The player decides: leave fullscreen, or confirm and close. */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new EmptyEvent());
    }

    @Override
    protected void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
