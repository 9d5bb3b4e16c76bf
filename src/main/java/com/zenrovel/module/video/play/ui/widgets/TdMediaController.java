/*
 * Drives an overlay for a video player: it shows and auto-hides the playback controls, turns
 * vertical and horizontal swipes into brightness, volume and seek changes, and routes button taps
 * to the player view, barrage, casting and episode logic. Player state arrives as EventBus events
 * that enable and reveal the buttons. A main-looper Handler ticks once a second to refresh the
 * time labels and seek bar, and it also carries cache-progress updates into the seek bar's
 * secondary progress. setVideoView and setDanmakuHelper must be called before gestures, clicks or
 * the one-second tick reach the player. Detaching from the window unregisters the listeners,
 * releases the player and clears all pending callbacks.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.lib.common.utils.TimeUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.lib.common.utils.image.ImageLoader;
import com.zenrovel.module.ad.AdHelper;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.R2;
import com.zenrovel.module.video.VideoConfig;
import com.zenrovel.module.video.event.EmptyEvent;
import com.zenrovel.module.video.event.PlayerStateEvent;
import com.zenrovel.module.video.play.PlaybackController;
import com.zenrovel.module.video.play.barrage.BarrageFullScreenSendView;
import com.zenrovel.module.video.play.barrage.BarrageManager;
import com.zenrovel.module.video.play.barrage.BarrageSettingPopup;
import com.zenrovel.module.video.play.dlna.DlnaDevicePopup;
import com.zenrovel.module.video.play.dlna.DlnaManager;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.module.video.play.proxy.PlayUrlResolver;
import com.zenrovel.module.video.play.proxy.ProxyListener;
import com.zenrovel.module.video.play.record.PlayRecordManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TdMediaController extends GestureMediaController implements ProxyListener.CacheListener, GestureMediaController.MediaGesturesListener {

    /**
     * Tag passed to Logger for the gesture traces, taken from the runtime class so a subclass logs
     * under its own name.
     */
    private String logTag = getClass().getSimpleName();

    /**
     * Message codes for the main-looper handler: the first re-arms itself every second, and the
     * second carries a cache percentage in arg1.
     */
    private final int updateTimeMsg = 1;
    private final int secondaryProgressMsg = 2;

    private VideoView videoView;
    private BarrageManager danmakuHelper;
    private BarrageSettingPopup barrageSettingPanel;
    private DlnaDevicePopup airPlayHelper;

    /**
     * Set to 0 by restorePlayback and to -1 once updateProgress sees the first position past zero
     * while loading is visible, so onPlayStarted runs once per restore.
     */
    public long firstFrameMark;
    private int startVolume;
    private int maxVolume;
    private float startBrightness;
    private AudioManager audioManager;

    /**
     * True while a gesture or seek-bar drag is in progress, so the one-second tick does not
     * overwrite the progress the user is dragging.
     */
    private boolean seeking = false;
    private boolean controlsShown = false;
    private boolean screenLocked = false;
    private boolean hasMultipleEpisodes = false;
    private boolean sourceChangeEnabled = false;
    /**
     * Chooses what the play/pause switch does: true pauses, false calls restorePlayback.
     */
    public boolean playing = true;
    /**
     * Flipped by the zoom button and by exitPlayer; exitFullScreen itself leaves it unchanged.
     */
    public boolean fullScreen = false;
    /**
     * Target of a horizontal swipe in ms. -1 means no seek is pending.
     */
    private int pendingSeekPosition = -1;

    /**
     * Bound to the main looper, so the seek bar is updated on the UI thread even when cache
     * callbacks arrive from elsewhere.
     */
    private Handler handler;

    private Context context;
    private Runnable hideControlsTask;
    private Runnable hideLockTask;


    /**
     * Set to null on detach and used as a liveness check by updateProgress and hideControls before
     * they touch bound views.
     */
    private Unbinder unbinder;

    // 倍速选项相关
    private List<Float> speedValues = new ArrayList<>(Arrays.asList(4f, 2f, 1.5f, 1f));
    /**
     * Indexed in parallel with the aspect-ratio labels built in initView, so drawer position 2
     * selects mode 0, which is also the default index; speedValues pairs the same way with the
     * speed labels, where index 3 is 1x.
     */
    private List<Integer> aspectRatioModes = new ArrayList<>(Arrays.asList(3, 1, 0));

    @BindView(R2.id.ib_screen_lock)
    ImageButton mLockButton;

    @BindView(R2.id.ly_media_controller_top_and_bottom)
    RelativeLayout mMediaControllerTopAndBottomlLayout;

    @BindView(R2.id.tv_sys_time)
    TextView mSysTimeView;

    @BindView(2131493452)
    TextView mTitle;

    @BindView(R2.id.iv_battery)
    BatteryView mBattery;

    @BindView(R2.id.iv_play)
    ImageView mPlayButton;

    @BindView(R2.id.iv_playnext)
    ImageView mPlayNextButton;

    @BindView(R2.id.ib_change_source)
    ImageButton mChangeSourceButton;

    @BindView(R2.id.ib_barrage_setting)
    ImageButton mBarrageSetting;

    @BindView(R2.id.ib_barrage_switch)
    ImageButton mBarrageSwitchBtn;

    @BindView(R2.id.iv_barrage_add)
    ImageView mBarrageAdd;

    @BindView(2131492962)
    BarrageFullScreenSendView mBarrageFullScreenSender;

    @BindView(R2.id.iv_switch)
    ImageView mSwitchButton;

    @BindView(2131493024)
    DrawerButton mSpeedButton;

    @BindView(2131493023)
    DrawerButton mAspectRatio;

    @BindView(2131493025)
    DrawerButton mQualityButton;

    @BindView(R2.id.iv_zoom_video)
    ImageView mZoomButton;

    @BindView(R2.id.tv_select_seg)
    TextView mSelectSeg;

    @BindView(R2.id.iv_airplay)
    ImageButton mAirPlayButton;

    @BindView(R2.id.ly_media_controller_loading)
    RelativeLayout mLoading;

    @BindView(2131493242)
    RelativeLayout mCover;

    @BindView(R2.id.iv_cover)
    ImageView mCoverPic;

    @BindView(R2.id.ll_gesutre_slide)
    LinearLayout mGestureSlideLayout;

    @BindView(R2.id.tv_gesture_slide_flag)
    TextView mGestureSlideFlag;

    @BindView(R2.id.iv_gesture_slide)
    ImageView mGestureSlideImg;

    @BindView(R2.id.rb_gesture_slide)
    RatingBar mGestureSlideRatingBar;

    @BindView(R2.id.tv_gesture_seek_info)
    TextView mGestureSeekInfo;

    @BindView(R2.id.ll_top_right)
    LinearLayout mTopRightLayout;

    @BindView(R2.id.sb_media)
    SeekBar mSeekBar;

    @BindView(2131493431)
    TextView mCurrentTime;

    @BindView(R2.id.tv_total_time)
    TextView mTotalTime;

    @BindView(R2.id.iv_back)
    ImageView mBackButton;

    @BindView(2131493244)
    RelativeLayout mMediaControllerLayout;

    @BindView(R2.id.media_error_hint)
    MediaErrorHint mMediaErrorHint;

    @BindView(R2.id.vrt)
    VideoRecordTip mVideoRecordTip;

    public TdMediaController(Context context) {
        this(context, null);
    }

    public TdMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers for player-state events right after the views are bound, so events delivered later
     * can find the bound views.
     */
    public TdMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);

        EventBus.getDefault().register(this);

        DlnaManager.Companion.getInstance().attach(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Teardown order: stop event delivery, cancel the hide timers, release the player, unbind
        // views, release casting, clear the tick loop, then drop the cache callback.
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

        removeCallbacks(hideControlsTask);
        removeCallbacks(hideLockTask);

        if (videoView != null) {
            videoView.release();
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        DlnaManager.Companion.getInstance().release();
        // Clears the self-re-arming one-second tick; without this it keeps posting after the view
        // is gone.
        handler.removeCallbacksAndMessages(null);

        PlayUrlResolver.getInstance().setCacheListener(null);
    }


    protected void initView(Context context) {
        this.context = context;

        // Inflates into this view and binds the ButterKnife fields; every @BindView field is null
        // before this runs.
        View view = LayoutInflater.from(context).inflate(R.layout.media_controller, this);
        unbinder = ButterKnife.bind(this, view);

        // Source, play and switch buttons start disabled; the player-state events enable them once
        // the player reports progress.
        mChangeSourceButton.setEnabled(false);
        mPlayButton.setEnabled(false);
        mSwitchButton.setEnabled(false);

        setMediaGesturesListener(this);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Falls back to 100 steps when no AudioManager is available; the volume swipe scales by
        // this value.
        maxVolume = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 100;

        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Tick loop: updateProgress(0, 0) reads the position from the player, then the message
        // re-posts itself one second later.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case updateTimeMsg:
                        updateProgress(0, 0);
                        sendEmptyMessageDelayed(updateTimeMsg, 1000);
                        break;
                    case secondaryProgressMsg:
                        // arg1 holds the cached percentage sent by onCacheAvailable, on the same
                        // 0..100 scale as the seek bar.
                        mSeekBar.setSecondaryProgress(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        };
        handler.sendEmptyMessageDelayed(updateTimeMsg, 1000);

        hideControlsTask = () -> hideControls();
        hideLockTask = () -> mLockButton.setVisibility(INVISIBLE);

        mSysTimeView.setText(TimeUtils.getSystemTime());

        List<String> speeds = new ArrayList<String>(Arrays.asList(context.getResources().getString(R.string.play_speed_x4),
                context.getResources().getString(R.string.play_speed_x2), context.getResources().getString(R.string.play_speed_x1_5),
                context.getResources().getString(R.string.play_speed_x1)));
        // Drawer position picks the same index in speedValues; the default index 3 maps to 1f and
        // the x1 label.
        mSpeedButton
                .setItems(speeds)
                .setOnDrawerItemClickListener((position, value) -> {
                    videoView.setPlaybackSpeed(speedValues.get(position));
                    mSpeedButton.setText(speeds.get(position));
                })
                .setIndex(3);

        List<String> arNames = new ArrayList<String>(Arrays.asList(context.getResources().getString(R.string.ar_match_parent),
                context.getResources().getString(R.string.ar_fill_parent), context.getResources().getString(R.string.ar_fit_parent)));
        // The default index 2 selects mode 0 from aspectRatioModes, paired with the fit label.
        mAspectRatio
                .setItems(arNames)
                .setOnDrawerItemClickListener((position, value) -> {
                    videoView.setVideoAspectRatio(aspectRatioModes.get(position));
                    mAspectRatio.setText(arNames.get(position));
                })
                .setIndex(2);

        PlayUrlResolver.getInstance().setCacheListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerStateEvent event) {
        // Each state number enables or reveals a different set of buttons; state 10 only refreshes
        // the title and shows the loading view.
        switch (event.state) {
            case 10:
                if (VideoConfig.enabled) {
                    mChangeSourceButton.setEnabled(false);
                }
                refreshPlayInfo();
                break;
            case 3:
                setMediaGestureEnable(true);
                // Casting and quality buttons appear on this state only in full screen; state 5
                // hides them again.
                if (fullScreen) {
                    mAirPlayButton.setVisibility(VISIBLE);
                    mQualityButton.setVisibility(VISIBLE);
                }
                if (VideoConfig.enabled && !PlaybackController.hasNoSources()) {
                    mChangeSourceButton.setEnabled(true);
                    setSourceChangeEnabled();
                }
                break;
            case 5:
                setMediaGestureEnable(true);
                mSwitchButton.setEnabled(true);
                mAirPlayButton.setVisibility(GONE);
                mQualityButton.setVisibility(GONE);
                if (PlaybackController.episodeChosen || fullScreen) {
                    mBarrageAdd.setVisibility(VISIBLE);
                    mTopRightLayout.setVisibility(VISIBLE);
                    mSpeedButton.setVisibility(VISIBLE);
                    mAspectRatio.setVisibility(VISIBLE);
                    // Next and segment buttons appear only when the current video has more than
                    // one episode.
                    if (PlaybackController.currentVideo.episodes.length > 1) {
                        mPlayNextButton.setVisibility(VISIBLE);
                        mSelectSeg.setVisibility(VISIBLE);
                    }
                }
                if (PlaybackController.episodeChosen) {
                    mZoomButton.setVisibility(INVISIBLE);
                } else {
                    mZoomButton.setVisibility(VISIBLE);
                }
                refreshPlayInfo();
                if (VideoConfig.enabled) {
                    disableSourceChange();
                }
                break;
            // Enables play and switch, loads the vertical poster into the cover, and records
            // whether there are multiple episodes so the zoom button can show next/segment
            // controls later.
            case 4:
                mPlayButton.setEnabled(true);
                mSwitchButton.setEnabled(true);
                ImageLoader.loadPosterVertical(mCoverPic, PlaybackController.currentVideo.pic_v);
                if (PlaybackController.currentVideo.episodes.length > 1) {
                    hasMultipleEpisodes = true;
                }
                mVideoRecordTip.loadRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Used when a new source starts loading: puts the title in place, drops the cover, shows the
     * spinner and hides the record tip.
     */
    private void refreshPlayInfo() {
        mTitle.setText(PlaybackController.getTitle());
        hideCover();
        showLoading();
        mVideoRecordTip.hide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmptyEvent emptyEvent) {
        exitPlayer();
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * The settings popup is built from this manager, so this must run before the barrage settings
     * button is tapped.
     */
    public void setDanmakuHelper(BarrageManager manager) {
        this.danmakuHelper = manager;
        this.barrageSettingPanel = BarrageSettingPopup.create(context, danmakuHelper);
    }

    /**
     * A zero position means "read the current position", and a zero progress means "derive it":
     * for a position of 90000 ms in a 600000 ms video the seek bar gets 100 * 90000 / 600000 = 15.
     */
    private void updateProgress(int position, int secondaryProgress) {
        if(unbinder == null){
            return;
        }
        // Skips updates while paused, and skips only the timer's own zero-position calls while a
        // drag is in progress, so swipe previews still get through.
        if (!videoView.isPlaying() || (this.seeking & position == 0))
            return;
        if (position == 0)
            position = videoView.getCurrentPosition();
        if (secondaryProgress == 0)
            secondaryProgress = (videoView.getDuration() == 0) ? 0 : 100 * position / videoView.getDuration();

        mCurrentTime.setText(videoView.formatDuration(position));
        mTotalTime.setText(videoView.formatDuration(videoView.getDuration()));
        mSeekBar.setProgress(secondaryProgress);
        // Feeds the playback position to the barrage manager on every tick.
        if (danmakuHelper != null)
            danmakuHelper.loadSegment(position);

        // First-frame detection: the first positive position seen after restorePlayback hides the
        // spinner, and -1 stops it from firing again.
        if (firstFrameMark == 0 && position > 0 && mLoading.getVisibility() == VISIBLE) {
            onPlayStarted();
            firstFrameMark = -1;
        }
    }

    @Override
    public void onGestureStart() {
        Logger.log(logTag, "onGestureBegin");
        seeking = true;
        pendingSeekPosition = -1;
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (startVolume < 0) startVolume = 0;
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        startBrightness = lp.screenBrightness;
        // A window brightness below zero means no override is set; the 0.01 floor gives the swipe
        // a concrete base and matches the lower clamp in onLeftSwipe.
        if (startBrightness < 0.01f) startBrightness = 0.01f;
    }

    @Override
    public void onGestureEnd() {
        Logger.log(logTag, "onGestureEnd");
        seeking = false;
        // -1 is the "no seek pending" value; it is reset here and at gesture start.
        if (pendingSeekPosition >= 0) {
            videoView.seekTo(pendingSeekPosition);
            pendingSeekPosition = -1;
        }
        mGestureSeekInfo.setVisibility(View.INVISIBLE);
        mGestureSlideLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLeftSwipe(float distance) {
        Logger.log(logTag, "onLeftSlide " + distance);
        if (!videoView.isInPlaybackState()) return;
        float percent = distance / getHeight();
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lp.screenBrightness = startBrightness + percent;
        if (lp.screenBrightness > 1.0f)
            lp.screenBrightness = 1.0f;
        else if (lp.screenBrightness < 0.01f)
            lp.screenBrightness = 0.01f;
        ((Activity) getContext()).getWindow().setAttributes(lp);

        showGestureHint(getResources().getString(R.string.brightness), R.drawable.video_brightness_bg, lp.screenBrightness * 20);
    }

    @Override
    public void onRightSwipe(float distance) {
        Logger.log(logTag, "onRightSlide " + distance);
        if (!videoView.isInPlaybackState()) return;
        int index = (int) (distance / getHeight() * maxVolume) + startVolume;
        if (index > maxVolume)
            index = maxVolume;
        if (index < 0)
            index = 0;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        showGestureHint(getResources().getString(R.string.volume), R.drawable.video_volumn_bg, index * 20 / maxVolume);
    }

    @Override
    public void onHorizontalSwipe(float distance) {

        Logger.log(logTag, "onForwardOrBackward " + distance);

        int maxPosition = videoView.getDuration();
        // A zero duration would make the clamps and progress meaningless, so live or unprepared
        // streams ignore horizontal swipes.
        if (maxPosition == 0) return;
        if (!videoView.isInPlaybackState()) return;

        int seek = (int) (distance / getWidth() * 300);

        // The offset is always taken from the live current position, and only the target is
        // stored; onGestureEnd applies it.
        pendingSeekPosition = videoView.getCurrentPosition() + seek * 1000;
        if (pendingSeekPosition < 0)
            pendingSeekPosition = 0;
        if (pendingSeekPosition >= maxPosition)
            pendingSeekPosition = maxPosition;

        // Integer division makes the progress argument 0 for any target before the end, so
        // updateProgress derives the percentage from the position; at the end it is 100.
        updateProgress(pendingSeekPosition, 100 * (pendingSeekPosition / maxPosition));

        if (mGestureSeekInfo.getVisibility() != View.VISIBLE) {
            mGestureSeekInfo.setVisibility(View.VISIBLE);
        }
        // The format string gets the second offset, the target time and the total duration, in
        // that order.
        String strFormat = distance > 0 ? getResources().getString(R.string.gesture_seek_forward)
                : getResources().getString(R.string.gesture_seek_backward);

        String showText = String.format(strFormat, seek, videoView.formatDuration(pendingSeekPosition),
                videoView.formatDuration(videoView.getDuration()));

        mGestureSeekInfo.setText(showText);
    }


    @Override
    public void onSingleTap() {
        Logger.log(logTag, "onSingleTap");
        if (controlsShown) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onDoubleTap() {
        if (videoView == null) return;
        if (videoView.isPlaying()) {
            pausePlayback();
            showControls();

            if (PlaySwitches.isAdEnabled()) {
                AdHelper.showInteractionAd((Activity) context);
            }

        } else {
            resumePlayback();
        }
    }

    @Override
    public void onTouchRelease() {
        Logger.log(logTag, "onTouchUp");

        if (mLockButton.getVisibility() == VISIBLE) {
            mLockButton.setVisibility(INVISIBLE);
        } else {
            showLockButton();
        }
    }

    /**
     * Shared hint for brightness and volume; ratio is already scaled to the 0..20 range used by
     * both callers.
     */
    private void showGestureHint(String flag, int src, float ratio) {
        mGestureSlideLayout.setVisibility(View.VISIBLE);
        mGestureSlideFlag.setText(flag);
        mGestureSlideImg.setImageResource(src);
        mGestureSlideRatingBar.setRating(ratio);
    }

    @OnClick({R2.id.iv_switch, R2.id.ib_screen_lock, R2.id.iv_back, R2.id.iv_back_cover, R2.id.iv_zoom_video,
            R2.id.media_error_hint, R2.id.ib_barrage_setting, R2.id.iv_barrage_add, R2.id.ib_barrage_switch, R2.id.iv_play,
            R2.id.iv_playnext, R2.id.ib_change_source, R2.id.tv_select_seg, R2.id.iv_airplay})
    public void onClick(View v) {

        // The switch button pauses with an optional ad, or resumes through restorePlayback, which
        // also re-applies speed, aspect ratio and quality.
        if (v.getId() == R.id.iv_switch) {
            if (playing) {
                pausePlayback();

                if (PlaySwitches.isAdEnabled()) {
                    AdHelper.showInteractionAd((Activity) context);
                }

            } else {
                restorePlayback();
            }
        } else if (v.getId() == R.id.ib_screen_lock) {
            // setMediaGestureEnable takes the value before the flip: locking disables gestures and
            // hides controls, and unlocking re-enables them and shows controls.
            if (screenLocked) {
                mLockButton.setBackgroundResource(R.drawable.mediacontroller_unlock);
                showControls();
            } else {
                mLockButton.setBackgroundResource(R.drawable.mediacontroller_lock);
                hideControls();
            }
            setMediaGestureEnable(screenLocked);
            screenLocked = !screenLocked;
        } else if (v.getId() == R.id.iv_back || v.getId() == R.id.iv_back_cover) {
            exitPlayer();
        } else if (v.getId() == R.id.iv_zoom_video) {
            // Entering full screen reveals the extra controls, adding next/segment only for
            // multi-episode videos and source change only when it was enabled; the flag flips
            // after either branch.
            if (fullScreen) {
                exitFullScreen();
            } else {
                mZoomButton.setImageResource(R.drawable.ic_exit_fullscreen);
                if (hasMultipleEpisodes) {
                    mPlayNextButton.setVisibility(VISIBLE);
                    mSelectSeg.setVisibility(VISIBLE);
                }
                if (VideoConfig.enabled && sourceChangeEnabled) {
                    mChangeSourceButton.setVisibility(VISIBLE);
                }
                mTopRightLayout.setVisibility(VISIBLE);
                mSpeedButton.setVisibility(VISIBLE);
                mAspectRatio.setVisibility(VISIBLE);
                mQualityButton.setVisibility(VISIBLE);
                mBarrageAdd.setVisibility(VISIBLE);
                PlayerStateEvent.postStickyReady();
            }
            fullScreen = !fullScreen;
        } else if (v.getId() == R.id.media_error_hint) {
            // Tapping the error hint hides it and asks the playback controller to retry.
            dismissErrorHint();
            PlaybackController.retry();
        } else if (v.getId() == R.id.ib_barrage_setting) {
            // Needs setDanmakuHelper to have run, since the popup is created there.
            barrageSettingPanel.show(this);
        } else if (v.getId() == R.id.ib_barrage_switch) {
            if (danmakuHelper.isDanmakuShown()) {
                danmakuHelper.pause();
                mBarrageSwitchBtn.setImageResource(R.drawable.player_danmaku_is_closed);
            } else {
                danmakuHelper.resume();
                mBarrageSwitchBtn.setImageResource(R.drawable.player_danmaku_is_open);
            }
        } else if (v.getId() == R.id.iv_play) {
            // Resumes from history when possible; otherwise starts the first episode.
            if (!PlaybackController.resumeFromHistory()) {
                PlaybackController.playFirstEpisode();
            }
        } else if (v.getId() == R.id.iv_playnext) {
            // Progress is saved before moving on only when the episode has a local path; a false
            // result means there is no next episode.
            if (PlaybackController.hasLocalPath()) {
                PlaybackController.saveProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }

            if (!PlaybackController.playNextEpisode()) {
                ToastUtils.show(R.string.is_last_seg);
            }

        } else if (v.getId() == R.id.ib_change_source) {
            SourcePopup.create(context).show(mChangeSourceButton);
        } else if (v.getId() == R.id.tv_select_seg) {
            SegmentPopup.create(context).show(this);
        } else if (v.getId() == R.id.iv_airplay) {
            // The casting popup is built on first tap and device discovery starts then; later taps
            // reuse it.
            if (null == airPlayHelper) {
                airPlayHelper = DlnaDevicePopup.Companion.create(context);
                DlnaManager.Companion.getInstance().startDiscovery();
            }
            airPlayHelper.showAt(this);
        } else if (v.getId() == R.id.iv_barrage_add) {
            // Sending barrage needs the barrage display switched on and playback of barrage
            // already started; each failure shows its own toast.
            if (!danmakuHelper.isDanmakuShown()) {
                ToastUtils.show(R.string.barrage_send_toggle_off);
                return;
            }
            if (danmakuHelper.isPlaybackStarted()) {
                mBarrageFullScreenSender.show();
            } else {
                ToastUtils.show(R.string.barrage_send_not_ready);
            }
        }
    }

    /**
     * Closes any open drawer popup so none stays on screen after the controls fade.
     */
    private void resetDrawers() {
        if (mSpeedButton != null) {
            mSpeedButton.dismissPopup();
        }
        if (mAspectRatio != null) {
            mAspectRatio.dismissPopup();
        }
        if (mQualityButton != null) {
            mQualityButton.dismissPopup();
        }
    }

    private void hideControls() {
        // Fades the top/bottom bar over 300 ms; views become INVISIBLE only at the end, and only
        // if the views are still bound.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMediaControllerTopAndBottomlLayout, "alpha", 1.0f, 0.0f);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ObjectAnimator.ofFloat(mLockButton, "alpha", 1.0f, 0.0f).start();
                // Marked hidden at animation start, so onSingleTap's toggle sees the new state at
                // once.
                controlsShown = false;
                // In full screen or episode-chosen mode, hiding also closes drawers and posts a
                // seeking state event.
                if (fullScreen || PlaybackController.episodeChosen) {
                    resetDrawers();
                    PlayerStateEvent.postSeeking();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (unbinder != null) {
                    mLockButton.setVisibility(View.INVISIBLE);
                    mMediaControllerTopAndBottomlLayout.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void showControls() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mMediaControllerTopAndBottomlLayout, "alpha", 0.0f, 1.0f);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ObjectAnimator.ofFloat(mLockButton, "alpha", 0.0f, 1.0f).start();
                // Views are made visible at the start of the fade so the alpha change is seen.
                mLockButton.setVisibility(VISIBLE);
                mMediaControllerTopAndBottomlLayout.setVisibility(VISIBLE);
                controlsShown = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The auto-hide is re-armed after each fade-in, removing any earlier one first so
                // only one 6 s timer is pending.
                removeCallbacks(hideControlsTask);
                postDelayed(hideControlsTask, 6000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

        // The clock label is refreshed only when the controls are shown, besides once in initView.
        mSysTimeView.setText(TimeUtils.getSystemTime());
    }

    private void showLockButton() {
        // Restores alpha that the hide animation may have faded to 0, before showing the lock
        // button.
        if (mLockButton.getAlpha() < 1.0f) {
            mLockButton.setAlpha(1.0f);
        }
        mLockButton.setVisibility(VISIBLE);
        removeCallbacks(hideLockTask);
        postDelayed(hideLockTask, 3000);
    }

    private void exitPlayer() {
        // Ignored while the controller is reloading; in episode-chosen mode it only posts the idle
        // state.
        if (PlaybackController.reloading) return;

        if (PlaybackController.episodeChosen) {
            PlayerStateEvent.postIdle();
            return;
        }

        // From full screen, back only leaves full screen and flips the flag, since exitFullScreen
        // does not do it.
        if (fullScreen) {
            exitFullScreen();
            fullScreen = !fullScreen;
        } else {
            // The barrage and the cast popup are released only once the close is confirmed.
            Runnable close = () -> {
                danmakuHelper.release();
                if (airPlayHelper != null) {
                    airPlayHelper.unregisterEvents();
                }
                PlayerStateEvent.postIdle();
            };
            // While the player is in a playback state the close is confirmed by a dialog and runs
            // only on the positive button; otherwise it closes at once.
            if (videoView.isInPlaybackState()) {
                new MaterialDialog.Builder(context)
                        .content("确定要关闭当前视频吗？")
                        .positiveText(context.getString(R.string.yes))
                        .negativeText(context.getString(R.string.no))
                        .onAny((dialog, which) -> {
                            dialog.dismiss();
                            if (which == DialogAction.POSITIVE) {
                                close.run();
                            }
                        })
                        .show();
            } else {
                close.run();
            }
        }
    }

    /**
     * Hides the full-screen-only controls and posts the preparing state; callers must flip
     * fullScreen themselves.
     */
    public void exitFullScreen() {
        mZoomButton.setImageResource(R.drawable.ic_enter_fullscreen);
        mSpeedButton.setVisibility(GONE);
        mAspectRatio.setVisibility(GONE);
        mQualityButton.setVisibility(GONE);
        mBarrageAdd.setVisibility(GONE);
        mChangeSourceButton.setVisibility(GONE);
        mPlayNextButton.setVisibility(GONE);
        mSelectSeg.setVisibility(GONE);
        mTopRightLayout.setVisibility(GONE);
        PlayerStateEvent.postPreparing();
    }

    /**
     * Called from updateProgress on the first frame; hides the spinner and shows the pause icon.
     */
    public void onPlayStarted() {
        mLoading.setVisibility(GONE);
        mSwitchButton.setImageResource(R.drawable.ic_video_pause);
    }

    public void showLoading() {
        mLoading.setVisibility(VISIBLE);
        mSwitchButton.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * The paused position is stored twice: in the play record manager and as progress with
     * duration in the playback controller.
     */
    public void pausePlayback() {
        mSwitchButton.setImageResource(R.drawable.ic_video_play);
        videoView.pause();
        playing = false;
        PlayRecordManager.Companion.getInstance().savePosition(videoView.getCurrentPosition());
        PlaybackController.saveProgress(videoView.getCurrentPosition(), videoView.getDuration());
    }

    private void resumePlayback() {
        mSwitchButton.setImageResource(R.drawable.ic_video_pause);
        videoView.start();
        playing = true;
    }

    /**
     * Resets first-frame detection so the spinner stays until playback moves, then starts the
     * player and resets the barrage manager.
     */
    public void restorePlayback() {
        if (PlaybackController.currentVideo == null) return;
        firstFrameMark = 0L;
        showLoading();
        resumePlayback();
        BarrageManager.getInstance().reset();

        // Re-applies the chosen speed and aspect ratio; when the player rejects one, the drawer
        // falls back to its default index (1x, mode 0) and shows the prompt label.
        if (!videoView.setPlaybackSpeed(speedValues.get(mSpeedButton.getIndex()))) {
            mSpeedButton.setIndex(3);
            mSpeedButton.setText(R.string.select_speed);
        }
        if (!videoView.setVideoAspectRatio(aspectRatioModes.get(mAspectRatio.getIndex()))) {
            mAspectRatio.setIndex(2);
            mAspectRatio.setText(R.string.select_aspect_ratio);
        }

        mQualityButton.setText(PlaybackController.getQualityName(getContext()));
        // In episode-chosen mode the quality drawer is left as is; a negative quality index
        // disables it.
        if (PlaybackController.episodeChosen) return;
        if (PlaybackController.qualityIndex < 0) {
            mQualityButton.setEnabled(false);
        } else {
            mQualityButton.setEnabled(true);
            mQualityButton
                    .setItems(PlaybackController.qualityNames)
                    .setOnDrawerItemClickListener((position, value) -> {
                        // Picking the current quality does nothing; otherwise the current position
                        // is stored as the episode's seekStartTime before the quality is switched.
                        if (PlaybackController.qualityIndex == position) return;
                        PlaybackController.currentEpisode.seekStartTime = videoView.getCurrentPosition();
                        PlaybackController.setQuality(position);
                        mQualityButton.setText(PlaybackController.getQualityName(getContext()));
                    })
                    .setIndex(PlaybackController.qualityIndex);
        }
    }

    public void hideCover() {
        mCover.setVisibility(GONE);
    }

    public void showCover() {
        mCover.setVisibility(VISIBLE);
    }

    /**
     * Hides the button only when the feature is on and in full screen; outside full screen the
     * flag alone is cleared and the zoom button checks it.
     */
    public void disableSourceChange() {
        sourceChangeEnabled = false;
        if (VideoConfig.enabled && fullScreen) {
            mChangeSourceButton.setVisibility(GONE);
        }
    }

    /**
     * Shows the button immediately only in full screen; otherwise the flag is read when full
     * screen is entered.
     */
    public void setSourceChangeEnabled() {
        sourceChangeEnabled = true;
        if (fullScreen) {
            mChangeSourceButton.setVisibility(VISIBLE);
        }
    }

    public void dismissErrorHint() {
        // Hides only when the hint is currently shown.
        if (mMediaErrorHint != null && mMediaErrorHint.isShown()) {
            mMediaErrorHint.hide();
        }
    }

    public void showErrorHint(String errMsg) {
        if (mMediaErrorHint != null) {
            mMediaErrorHint.setHint(errMsg).show();
        }
    }

    /**
     * The seek bar holds a 0..100 percentage; user drags set seeking so the tick does not move the
     * thumb.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Converts the percentage back to ms: progress 25 on a 600000 ms video seeks to
            // 150000.
            videoView.seekTo(videoView.getDuration() * seekBar.getProgress() / 100);
            seeking = false;
        }
    };

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        Logger.print("onCacheAvailable " + percentsAvailable + " % at " + file.getAbsolutePath() + " for " + url);
        handler.obtainMessage(secondaryProgressMsg, percentsAvailable, 0).sendToTarget();
    }
}
