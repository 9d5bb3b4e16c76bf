/*
 * Main screen with four tabs (home, discovery, news, mine) in a ViewPager linked to a TabLayout
 * with custom tab views. init starts an upgrade check and location tracking, caches the first
 * type-2 hot word and builds the tabs. It also registers on EventBus so a MainTabChangeEvent can
 * switch tabs, and it starts a repeating native-ad load on a main-thread Handler. The ad loop
 * loads ads only while the app's task is on top. onResume restarts it when the last load is older
 * than the interval, and onDestroy removes all posted callbacks. Back asks for confirmation before
 * finishing.
 */
package com.belrofen.ustv.xm.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrovel.lib.common.bus.events.NetworkChangedEvent;
import com.zenrovel.lib.common.location.LocationHelper;
import com.zenrovel.lib.common.ui.adapter.FragmentTabAdapter;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.lib.common.ui.widget.CustomViewPager;
import com.zenrovel.lib.common.utils.CollectionUtils;
import com.zenrovel.lib.common.utils.PreferenceStore;
import com.zenrovel.module.ad.nativead.NativeExpressAdManager;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.tencent.bugly.beta.Beta;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.bus.events.MainTabChangeEvent;
import com.belrofen.ustv.xm.fragment.DiscoveryFragment;
import com.belrofen.ustv.xm.fragment.HomeFragment;
import com.belrofen.ustv.xm.fragment.MineFragment;
import com.belrofen.ustv.xm.fragment.NewsFragment;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.main_tab_layout)
    TabLayout mainTabLayout;

    @BindView(R.id.main_view_pager)
    CustomViewPager mainViewPager;

    /**
     * 1000 * 60 * 10 = 600000 ms.
     */
    private final long adIntervalMillis = 1000L * 60 * 10; //10 minutes

    /**
     * Set when the activity is constructed, so the first onResume does not restart the loop;
     * fetchAd in init already posts an immediate tick.
     */
    private long lastAdTime = System.currentTimeMillis();

    private Runnable adRunnable;

    private final Handler handler = new Handler();

    @Override
    public void init(Bundle savedInstanceState) {
        Beta.checkUpgrade(false, false);

        LocationHelper locationHelper = new LocationHelper(this);
        locationHelper.start();

        fetchHotwords(2);

        FragmentTabAdapter.TabInfo[] tabs = new FragmentTabAdapter.TabInfo[] {
            new FragmentTabAdapter.TabInfo(getString(R.string.tab_home), R.drawable.maintab_home, HomeFragment.class, null),
            new FragmentTabAdapter.TabInfo(getString(R.string.tab_discovery), R.drawable.maintab_classify, DiscoveryFragment.class, null),
            new FragmentTabAdapter.TabInfo(getString(R.string.tab_news), R.drawable.maintab_news, NewsFragment.class, null),
            new FragmentTabAdapter.TabInfo(getString(R.string.tab_mine), R.drawable.maintab_mine, MineFragment.class, null)
        };
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), tabs);

        setupTabs(adapter);

        EventBus.getDefault().register(this);

        fetchAd();

    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package.
     * Any exception, such as an empty task list or a null top activity, counts as foreground, so
     * ads keep loading.
     */
    public boolean isAppForeground()
    {
        Log.d("MainActivity","in isRunningForeground");
        try
        {
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo currentTask = tasks.get(0);
            ComponentName componentInfo = currentTask.topActivity;

            String currentPackageName = componentInfo.getPackageName();

            if(currentPackageName.equals(this.getPackageName())){
                Log.d("MainActivity","in Foreground");
                return true;
            }else {
                Log.d("MainActivity","in Background");
                return false;
            }
        }
        catch (Exception e)
        {
            return true;
        }
    }

    private void fetchAd() {
        Log.d("MainActivity","in fetchAD");
        // Each tick loads ads only when in the foreground but always reschedules. It re-posts
        // whatever adRunnable holds at that moment, so a pending earlier tick is dropped first.
        handler.removeCallbacks(adRunnable);
        adRunnable = () -> {
            if (isAppForeground()){
                NativeExpressAdManager.loadAds(this);
                // lastAdTime moves only when ads actually load, so after a long stay in the
                // background onResume sees it as old and restarts the loop with an immediate tick.
                lastAdTime = System.currentTimeMillis();
            }
            handler.postDelayed(adRunnable, adIntervalMillis);
        };
        handler.post(adRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, last load at 0 and resumed at 700000 ms: 700000 > 600000, so fetchAd loads
        // at once and restarts the ten-minute schedule.
        if (System.currentTimeMillis() - lastAdTime > adIntervalMillis) {
            fetchAd();
        }
    }

    private void setupTabs(FragmentTabAdapter adapter) {
        mainViewPager.setAdapter(adapter);
        // A limit of 3 keeps all four pages alive once created, since three pages besides the
        // current one cover the rest.
        mainViewPager.setOffscreenPageLimit(3);
        mainViewPager.setScanScroll(false);
        mainTabLayout.setupWithViewPager(mainViewPager);
        // With indicator height 0, the selected tab is shown only through its custom view's
        // selected state.
        mainTabLayout.setSelectedTabIndicatorHeight(0);

        // Each tab gets the main_tab_item layout, with the adapter's title and, through
        // getTabType, the drawable passed to setImageResource.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tabConfig = mainTabLayout.getTabAt(i);
            if (tabConfig != null) {
                tabConfig.setCustomView(R.layout.main_tab_item);
                ((TextView) tabConfig.getCustomView().findViewById(R.id.tv_name)).setText(adapter.getPageTitle(i));
                ((ImageView) tabConfig.getCustomView().findViewById(R.id.iv_img)).setImageResource(adapter.getTabType(i));
            }
        }
        // Marks the first tab's view selected at startup; this throws if the adapter has no tabs.
        mainTabLayout.getTabAt(0).getCustomView().setSelected(true);//默认选择首Tab
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetworkChangedEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabChangeEvent(MainTabChangeEvent event) {
        // Out-of-range indexes are ignored; with four tabs, 4 or -1 does nothing.
        if (event.tab < 0 || event.tab >= mainTabLayout.getTabCount()) {
            return;
        }
        mainTabLayout.getTabAt(event.tab).select();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending callback and message, which ends the ad loop so the
        // handler stops referring to this activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 抓取网站热词
     * @param type 类型ID
     */
    @SuppressLint("CheckResult")
    private void fetchHotwords(int type){
        // Bound until DESTROY. The first hot word is stored under video_hot_words only when type
        // is 2 and the list is non-empty. Errors are ignored, so any earlier stored value stays.
        VideoApiFactory.getSearchApi().getHotwords(type)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((listEntity -> {
                    // 缓存第一个热词
                    if (listEntity != null && CollectionUtils.isNotEmpty(listEntity.hotwords) && 2 == type) {
                        PreferenceStore.getInstance().put("video_hot_words", listEntity.hotwords.get(0).hotword);
                    }
                }),(throwable -> {
                    //DO NOTHING
                }));
    }

    @Override
    public void onBackPressed() {
        // Any button dismisses the dialog, and only the positive one finishes the activity.
        new MaterialDialog.Builder(this).content("\u8fd9\u662f\u770b\u7d2f\u4e86\u8981\u4f11\u606f\u5566\uff1f").positiveText(getString(R.string.yes)).negativeText(getString(R.string.no)).onAny((dialog, which) -> {
            dialog.dismiss();
            if (which == DialogAction.POSITIVE) {
                finish();
            }
        }).show();
    }
}
