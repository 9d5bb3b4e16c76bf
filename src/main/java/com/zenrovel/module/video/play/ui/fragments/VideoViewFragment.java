/*
 * Hosts the video player screen: it sizes the player as a 16:9 strip in portrait or fills the
 * screen in landscape, swaps the player for a native express ad with a skip countdown, and relays
 * system battery broadcasts onto the EventBus as IndexedEvent. Player state changes arrive as
 * PlayerStateEvent on the main thread, and onMessageEvent hands them to the layout and ad methods.
 * The countdown, a tap on its label, an empty ad queue, an ad error and a resume during an ad each
 * call PlayerStateEvent.postAdFinished. hideAd, run on state 14, then restores the player and
 * restarts playback through PlaybackController.
 */
package com.zenrovel.module.video.play.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.ui.base.BaseFragment;
import com.zenrovel.lib.common.utils.ActivityUtils;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.module.ad.nativead.NativeExpressAdManager;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.R2;
import com.zenrovel.module.video.event.IndexedEvent;
import com.zenrovel.module.video.event.PlayerStateEvent;
import com.zenrovel.module.video.play.PlaybackController;
import com.zenrovel.module.video.play.barrage.BarrageSendView;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.module.video.play.ui.widgets.TdMediaPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoViewFragment extends BaseFragment {
    @BindView(R2.id.ad_container)
    public ViewGroup adContainer;
    @BindView(R2.id.td_mediaplayer)
    public TdMediaPlayer mMediaPlayer;
    @BindView(R2.id.rl_root)
    RelativeLayout mRootLayout;
    @BindView(R2.id.mini_barrage_send_view)
    BarrageSendView mBarrageSendView;
    @BindView(R2.id.text_count_down)
    public TextView cdView;
    /**
     * Ad currently placed in adContainer; hideAd and onDestroy hand it back to
     * NativeExpressAdManager.removeAd, and it is null when nextAd returned none.
     */
    NativeExpressADView adView;
    /**
     * Layout params the ad container had before enterFullScreen replaced them; exitFullScreen puts
     * them back, and skips that while this is still null.
     */
    RelativeLayout.LayoutParams adLayoutParams;
    /**
     * Seconds left on the skip label; showAd sets it to 5 and each countDownTask run shows it and
     * lowers it by one.
     */
    private int countDown;
    /**
     * Screen width read in initView; enterFullScreen reuses it as the player height in landscape.
     */
    private int screenWidth;
    /**
     * Player height in portrait, 9/16 of the screen width: a width of 1080 gives 1080 * 9 / 16 =
     * 607 after integer division.
     */
    private int portraitHeight;

    private String logTag = "VideoViewFragment";

    /**
     * True from a successful showAd until hideAd; onResume checks it to end an ad that was on
     * screen when the fragment paused.
     */
    private boolean adShowing = false;

    /**
     * Handler() with no Looper binds to the thread that creates the fragment, so countdown ticks
     * run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Ticks once per second: with countDown at 5 the label shows 5, 4, 3, 2, 1 and 0 at one-second
     * steps, and the run after 0, about six seconds after the first, signals that the ad finished
     * instead of reposting.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (countDown >= 0) {
                cdView.setText("点击跳过 " + countDown);
                countDown--;
                // The task reposts itself, so removeCallbacks(countDownTask) is what stops the
                // chain before countDown drops below zero.
                handler.postDelayed(countDownTask, 1000);
            } else {
                PlayerStateEvent.postAdFinished();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        screenWidth = AppConfig.screenWidth;
        portraitHeight = AppConfig.screenWidth * 9 / 16;
        // EventBus throws when a subscriber is registered twice, hence the check before
        // registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The barrage send view stays visible only when isAxEnabled is true and isWbEnabled is
        // false.
        if (!PlaySwitches.isAxEnabled() || PlaySwitches.isWbEnabled()) {
            mBarrageSendView.setVisibility(View.GONE);
        }

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the latest battery intent soon
        // after registering and posts a first reading without waiting for a change; onDestroy
        // unregisters it.
        mActivity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Starts in portrait: locks the orientation, sizes the player to portraitHeight and clears
        // the full-screen window flag.
        exitFullScreen();
        // Tapping the label skips the ad; removing the task first keeps a later tick from
        // signalling the end a second time.
        cdView.setOnClickListener(v -> {
            handler.removeCallbacks(countDownTask);
            PlayerStateEvent.postAdFinished();
        });
    }

    /**
     * Applies system UI flags on KitKat and later only: true keeps the bars shown with just
     * layout-stable and immersive-sticky, while false lays content out behind the bars and hides
     * both the navigation and status bars.
     */
    private void setImmersive(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = mActivity.getWindow().getDecorView();
            if (enable) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // And immersive flags
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * Switches to sensor landscape with a full-screen window; the player and the ad container
     * share one MATCH_PARENT by screenWidth params object, and the container's previous params are
     * saved in adLayoutParams before being replaced so exitFullScreen can restore them.
     */
    private void enterFullScreen() {
        ActivityUtils.INSTANCE.prepareFullScreen(getActivity());
        mActivity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Root padding is cleared so the video reaches the screen edges.
        mRootLayout.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, screenWidth);
        mMediaPlayer.setLayoutParams(params);
        adLayoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        adContainer.setLayoutParams(params);
        setImmersive(false);
    }

    private void exitFullScreen() {
        mActivity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, portraitHeight);
        mMediaPlayer.setLayoutParams(params);
        if (adLayoutParams != null) {
            adContainer.setLayoutParams(adLayoutParams);
        }
        setImmersive(true);
    }

    /**
     * ThreadMode.MAIN makes the view calls below run on the main thread even when the event is
     * posted elsewhere; state 12 only hides the system bars, 0 closes the host activity, 13 and 14
     * show and hide the ad, and other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerStateEvent event) {
        switch (event.state) {
            case 1:/**横*/
                enterFullScreen();
                break;
            case 2:/**竖*/
                exitFullScreen();
                break;
            case 12:
                setImmersive(false);
                break;
            case 0:
                mActivity.finish();
                break;
            case 13:
                showAd();
                break;
            case 14:
                hideAd();
                break;
            default:
                break;
        }
    }

    /**
     * Stops playback and puts the next ad in place of the player; if nextAd returns null or any
     * step throws, it signals the end of the ad at once.
     */
    private void showAd() {
        mMediaPlayer.stopPlayback();
        try {
            adView = NativeExpressAdManager.nextAd();
            if (adView != null) {
                // A view can have only one parent and addView throws otherwise, so the ad is
                // detached from any earlier container by clearing that container.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                adContainer.addView(adView);
                adView.render();
                mMediaPlayer.setVisibility(View.INVISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                cdView.setVisibility(View.VISIBLE);
                // Removing before posting means a second showAd during a countdown restarts it
                // from 5 instead of running two chains.
                countDown = 5;
                handler.removeCallbacks(countDownTask);
                handler.post(countDownTask);
                adShowing = true;
            } else {
                PlayerStateEvent.postAdFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerStateEvent.postAdFinished();
        }
    }

    /**
     * Reverses showAd, returns the ad to NativeExpressAdManager, then restarts playback: local
     * playback when PlaybackController.playingLocal is set, otherwise by fetching the URL list.
     */
    private void hideAd() {
        mMediaPlayer.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.GONE);
        cdView.setVisibility(View.GONE);
        handler.removeCallbacks(countDownTask);
        adShowing = false;
        NativeExpressAdManager.removeAd(adView);
        if (PlaybackController.playingLocal) {
            PlaybackController.startLocalPlayback();
        } else {
            PlaybackController.fetchUrlList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMediaPlayer.onResume();
        // onPause cancelled the countdown, so an ad still showing on return is ended here rather
        // than left on screen without a timer.
        if (adShowing) {
            PlayerStateEvent.postAdFinished();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is stopped and the countdown cancelled while the fragment is not in the
        // foreground.
        mMediaPlayer.onStop();
        handler.removeCallbacks(countDownTask);
    }

    @Override
    public void onDestroy() {
        // Returns the current ad, drops the EventBus subscription and unregisters the battery
        // receiver registered in initView.
        NativeExpressAdManager.removeAd(adView);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        mActivity.unregisterReceiver(batteryReceiver);
    }

    /**
     * Turns each battery broadcast into an IndexedEvent built from level, scale and status; the
     * keys equal BatteryManager.EXTRA_LEVEL, EXTRA_SCALE and EXTRA_STATUS, and missing extras
     * default to 0, 100 and BATTERY_STATUS_UNKNOWN.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                EventBus.getDefault().post(new IndexedEvent(level, scale, status));
                Logger.log(logTag, "batteryChangedReceiver " + level + " " +
                        scale + " " + status);
            }
        }
    };
}
