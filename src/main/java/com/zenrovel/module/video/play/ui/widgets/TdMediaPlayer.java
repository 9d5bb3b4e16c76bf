/*
 * Hosts the video view, media controller and danmaku view in one frame layout and drives playback
 * from three inputs: the player's callbacks, parser callbacks and EventBus events. init inflates
 * and binds the layout, loads the native player libraries, and wires the controller and barrage
 * manager to the views. Shared playback state, such as the current episode, its start position and
 * the parsed result, lives in static fields of PlaybackController, which these handlers read and
 * update. The host must call onResume to register for events and parse results, and onStop to save
 * the position and unregister.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrovel.lib.common.bus.events.NetworkChangedEvent;
import com.zenrovel.lib.common.utils.CollectionUtils;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.lib.common.utils.NetworkUtils;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.R2;
import com.zenrovel.module.video.event.PlaybackEvent;
import com.zenrovel.module.video.event.PlayerStateEvent;
import com.zenrovel.module.video.entities.ParsedOutItem;
import com.zenrovel.module.video.parser.callback.ParserCallback;
import com.zenrovel.module.video.play.PlaybackController;
import com.zenrovel.module.video.play.barrage.BarrageManager;
import com.zenrovel.module.video.play.record.PlayRecordManager;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the player listener interfaces itself, and init hands this to the video view, so
 * every player callback below runs on this object.
 */
public class TdMediaPlayer extends FrameLayout implements ParserCallback, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {

    @BindView(R2.id.video_view)
    public VideoView mVideoView;
    @BindView(R2.id.media_controller)
    public TdMediaController mMediaController;
    @BindView(R2.id.danmaku_view)
    public DanmakuView mDanmakuView;

    private String tag = getClass().getSimpleName();
    private Unbinder unbinder;
    private Context context;
    /**
     * Counts buffering starts since the last successful parse; reset in onParsed and whenever the
     * too-much-buffering toast fires.
     */
    private int bufferingCount = 0;
    private BarrageManager barrageManager;
    /**
     * Last network state seen, used to detect a move away from Wi-Fi; set in init and replaced
     * after each network event.
     */
    private NetworkUtils.NetworkState networkState;

    public TdMediaPlayer(Context context) {
        this(context, null);
    }

    public TdMediaPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TdMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Releases the barrage manager and clears the view bindings before telling PlaybackController
     * the player is gone; after this the bound view fields are null.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (barrageManager != null) {
            barrageManager.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }

        PlaybackController.onPlayerDetached();
    }

    /**
     * Order matters: the layout must be inflated before binding fills mVideoView and the other
     * fields used right after, and the native libraries are loaded before any video can be opened.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_media_player, this);
        unbinder = ButterKnife.bind(this, view);
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        mVideoView.setListeners(this);

        mMediaController.setVideoView(mVideoView);

        barrageManager = BarrageManager.getInstance();
        barrageManager.attach(mDanmakuView);
        mMediaController.setDanmakuHelper(barrageManager);

        // Taken at construction so the first network event has a known state to compare against.
        networkState = NetworkUtils.getNetworkState();
    }

    /**
     * Stops and releases any current playback first, then opens the path at the episode's saved
     * start position; headers and options may be null, as for the local path.
     */
    private void startPlayback(String path, Map<String, String> headers, HashMap<Integer, HashMap<String, String>> options) {
        stopPlayback();
        mVideoView.openVideo(path, PlaybackController.currentEpisode.seekStartTime, headers, options);
        mMediaController.restorePlayback();
    }

    /**
     * mVideoView is null once bindings are cleared on detach, so a late call returns quietly;
     * release runs whether or not the video was playing.
     */
    public void stopPlayback() {
        if (mVideoView == null) return;
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        mVideoView.release(true);
        PlaybackController.onPlaybackStopped();
    }

    public void onStop() {
        mMediaController.pausePlayback();
        barrageManager.showDanmaku();
        // The position is saved as the episode's start time only when playback has started and a
        // video is set, so a later reopen or restart resumes from there.
        if (PlaybackController.playStarted && PlaybackController.currentVideo != null && mVideoView != null) {
            PlaybackController.currentEpisode.seekStartTime = mVideoView.getCurrentPosition();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PlaybackController.onPlayerDetached();
    }

    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PlaybackController.setParseListener(this);
        if (mMediaController.playing) {
            mVideoView.start();
        }
        barrageManager.attach(mDanmakuView);
        barrageManager.hideDanmaku();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.debug(tag, "onPrepared");
        PlayerStateEvent.postCompleted();
    }

    @Override
    public void onCompletion(final IMediaPlayer iMediaPlayer) {
        Logger.debug(tag, "onCompletion " + mVideoView.getCurrentPosition() + " " + mVideoView.getDuration());
        if (PlaybackController.shouldSaveProgress()) {
            PlaybackController.saveProgress(mVideoView.getCurrentPosition(), mVideoView.getDuration());
        }
        if (!PlaybackController.isSwitchingSource()) {//更换源不更新play state
            if (PlaybackController.playStarted) {
                PlayerStateEvent.postIdle();
            } else {
                mMediaController.pausePlayback();
                if (mMediaController.fullScreen) {
                    mMediaController.exitFullScreen();
                    mMediaController.fullScreen = false;
                }
                mMediaController.setMediaGestureEnable(false);
                mMediaController.showCover();
            }
            ToastUtils.show(R.string.play_completion);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Logger.debug(tag, "onBufferingUpdate " + percent + " " + mp.getCurrentPosition());
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Logger.debug(tag, "onSeekComplete");
        mMediaController.showLoading();
    }

    /**
     * Returning true reports the error as handled. While playback is disabled nothing else
     * happens; otherwise it pauses, shows loading and leaves recovery to PlaybackController.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        Logger.error(tag, "onError");
        if (PlaybackController.playbackDisabled) return true;
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            barrageManager.showDanmaku();
        }
        mMediaController.showLoading();
        PlaybackController.handlePlayError();
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int type, int extra) {
        switch (type) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.debug(tag, "onInfo MEDIA_INFO_BUFFERING_START");
                // The postfix increment means the test sees the old count. With more than one URL,
                // the toast first shows on the 12th buffering start (old count 11 > 10), and the
                // count restarts at 0. With a single URL the count keeps growing and no toast
                // shows.
                if ((bufferingCount++ > 10) && CollectionUtils.size(PlaybackController.currentEpisode.urls) > 1) {
                    bufferingCount = 0;
                    ToastUtils.show(R.string.buffering_too_much);
                }
                mMediaController.showLoading();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.debug(tag, "onInfo MEDIA_INFO_BUFFERING_END");
                // The end of buffering is reported to the controller as playback having started.
                mMediaController.onPlayStarted();
                break;
            default:
                Logger.debug(tag, "onInfo " + type + " " + extra);
                break;
        }
        return false;
    }

    @Override
    public void onStatus(int currentProgress, int progressCount, String msg) {
        Logger.error(tag, "onParsing " + currentProgress + "-" + progressCount + " " + msg);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            barrageManager.showDanmaku();
        }
        mMediaController.showLoading();
        PlayerStateEvent.postError();
    }

    @Override
    public void onParsed(ParsedOutItem parsedOut) {
        // The result can arrive after the views were unbound; in that case it is dropped.
        if (mVideoView == null) return;
        // Stored first because getPlayUrl below reads the URL from PlaybackController, not from
        // parsedOut directly.
        PlaybackController.setParsedOut(getContext(), parsedOut);
        Logger.debug(tag, "onParse Success QualityIndex: " + PlaybackController.qualityIndex);
        mVideoView.openVideo(PlaybackController.getPlayUrl(), PlaybackController.currentEpisode.seekStartTime, parsedOut.getHeaders(), parsedOut.getOptions());
        mMediaController.restorePlayback();
        // Reset for each opened stream, so buffering on an earlier stream does not count toward
        // the toast.
        bufferingCount = 0;
    }

    @Override
    public void onParseError(String msg) {
        Logger.error(tag, "onParse Error " + msg);
        if (mVideoView == null) return;
        // Falls back to the generic parse error text when the parser gives no message, whether
        // null or empty.
        String text = (msg == null || msg.isEmpty()) ? context.getResources().getString(R.string.video_parse_error) : msg;
        mMediaController.showErrorHint(text);
    }

    /**
     * Runs on the main thread because it touches views; every state is ignored while playback is
     * disabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerStateEvent event) {
        if (PlaybackController.playbackDisabled) return;
        switch (event.state) {
            case 0:
                PlayRecordManager.Companion.getInstance().savePosition(mVideoView.getCurrentPosition());
                PlaybackController.saveProgress(mVideoView.getCurrentPosition(), mVideoView.getDuration());
                PlaybackController.freeParser();
                break;
            case 3:
                mMediaController.dismissErrorHint();
                // Only a positive position from a playing video overwrites the start time, so a
                // player that has not started cannot reset the saved position to 0.
                if (mVideoView.isPlaying() && mVideoView.getCurrentPosition() > 0) {
                    PlaybackController.currentEpisode.seekStartTime = mVideoView.getCurrentPosition();
                }
                break;
            case 9:
                // Reopens the current play URL with the stored headers and options, so parsedOut
                // must be non-null when this state arrives.
                startPlayback(PlaybackController.getPlayUrl(), PlaybackController.parsedOut.getHeaders(), PlaybackController.parsedOut.getOptions());
                break;
            case 10:
                stopPlayback();
                break;
            case 5:
                startPlayback(PlaybackController.getLocalPath(), null, null);
                break;
        }
    }

    /**
     * Code 1 saves the current position as the start time after stopping; code 2 resumes and falls
     * back to a fresh parse when no parsed result exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackEvent event) {
        switch (event.code) {
            case 1:
                PlaybackController.onPlaybackStopped();
                mMediaController.pausePlayback();
                PlaybackController.currentEpisode.seekStartTime = mVideoView.getCurrentPosition();
                Logger.debug(tag, "seekStartTime: " + mVideoView.getCurrentPosition());
                break;
            case 2:
                PlaybackController.setParseListener(this);
                if (PlaybackController.parsedOut == null) {
                    PlaybackController.restartPlayback();
                } else {
                    // A matching URL means the same stream is still open, so seeking to the saved
                    // start is enough; any other URL needs a full reopen.
                    if (mVideoView.getVideoPath().equals(PlaybackController.getPlayUrl())) {
                        mVideoView.seekTo((int) PlaybackController.currentEpisode.seekStartTime);
                    } else {
                        startPlayback(PlaybackController.getPlayUrl(), PlaybackController.parsedOut.getHeaders(), PlaybackController.parsedOut.getOptions());
                    }
                    mMediaController.restorePlayback();
                }
                break;
        }
    }

    /**
     * Sticky, so the last network event posted before registration is delivered as soon as
     * onResume registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(NetworkChangedEvent event) {
        Logger.debug(tag, "onNetWorkChange " + networkState + " to " + event.state);
        // Prompts only on a move from Wi-Fi to any other state while a video is playing, and not
        // at all once mobile playback is allowed.
        if (networkState.equals(NetworkUtils.NetworkState.NETWORK_WIFI) && (!event.state.equals(NetworkUtils.NetworkState.NETWORK_WIFI))&&mVideoView.isPlaying()) {
            if (PlaybackController.playSettings.isPlayAllowMobile()) return;
            mMediaController.pausePlayback();
            new MaterialDialog.Builder(context)
                    .content(context.getResources().getString(R.string.wifi_disconnect))
                    .positiveText(context.getResources().getString(R.string.play_continue))
                    .negativeText(context.getResources().getString(R.string.network_setting))
                    .onAny((dialog, which) -> {
                // The button is matched by enum name: continue resumes and allows mobile playback
                // from then on, and any other choice opens the Wi-Fi settings.
                if (which.name().equals(DialogAction.POSITIVE.toString())) {
                    mMediaController.restorePlayback();
                    PlaybackController.playSettings.setPlayAllowMobile(true);
                } else {//跳转wifi设置界面
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // NEW_TASK is needed because the stored context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            })
                    .show();
        }
        // Stored after handling so the next event is compared against this one.
        networkState = event.state;
    }
}
