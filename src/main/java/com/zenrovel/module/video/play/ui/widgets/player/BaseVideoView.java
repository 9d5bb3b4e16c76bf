/*
 * Wraps an ijkplayer instance and keeps two states: playbackState is what the player has reached,
 * and targetState is what the caller last asked for. setVideoPath parses the uri and calls
 * prepareVideo. That releases any old player, wires the new player's callbacks to state updates
 * and to the listeners set through the setters, then opens the source and prepares asynchronously.
 * The texture render added by setRender gives its surface to whichever player exists, whether now
 * or later. Subclasses hook in through setCustomOption, openMediaSource and resetPlayer.
 */
package com.zenrovel.module.video.play.ui.widgets.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.zenrovel.module.video.PlayerSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * An ijkplayer video view: opens the uri on prepareVideo, keeps the playback state, starts once
 * prepared when start was asked for before, and forwards the player's callbacks.
 */
public class BaseVideoView extends FrameLayout {
    /**
     * playbackState takes one of these values; isInPlaybackState treats ERROR, IDLE and PREPARING
     * as states in which the player is not queried or controlled.
     */
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;
    protected final String TAG = getClass().getSimpleName();
    protected Uri uri;
    protected Map<String, String> requestHeaders;
    protected long startPosition;
    /**
     * A seek asked for before preparation, in milliseconds. It is replayed once the player is
     * prepared; 0 means none is pending.
     */
    protected int seekWhenPrepared;
    protected IMediaPlayer mediaPlayer;
    protected RenderView renderView;
    protected int playbackState = STATE_IDLE;
    /**
     * What the caller wants. start sets it to PLAYING even before the player is ready, so the
     * prepared callback can start playback at that point.
     */
    private int targetState = STATE_IDLE;
    /**
     * Holds every surface listener setRender has created; the render view is given the newest one.
     */
    protected final List<TextureView.SurfaceTextureListener> playerCallbacks = new ArrayList<>();
    protected final Context appContext;
    protected final PlayerSettings settings = new PlayerSettings();
    /**
     * The render's current surface. It is kept so that a player created after the texture appeared
     * can still receive it in prepareVideo.
     */
    private Surface surface;
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnCompletionListener onCompletion;
    private IMediaPlayer.OnErrorListener onError;
    private IMediaPlayer.OnInfoListener onInfo;
    private IMediaPlayer.OnBufferingUpdateListener onBuffering;
    private IMediaPlayer.OnSeekCompleteListener onSeekComplete;

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context.getApplicationContext();
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        prepareVideo();
    }

    /** Only the texture render exists here; any value gives one. */
    protected void setRender(int render) {
        // Any earlier render view is removed first, so only one is attached at a time.
        if (renderView != null) removeView(renderView);
        renderView = new RenderView(getContext());
        playerCallbacks.add(new TextureView.SurfaceTextureListener() {
            @Override public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                // The surface may arrive before or after the player exists; whichever comes second
                // connects the two, either here or in prepareVideo.
                surface = new Surface(st);
                if (mediaPlayer != null) mediaPlayer.setSurface(surface);
            }

            @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                surface = null;
                // Detaches the player from the destroyed texture. Returning true lets the texture
                // view release the SurfaceTexture itself.
                if (mediaPlayer != null) mediaPlayer.setSurface(null);
                return true;
            }

            @Override public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        renderView.setSurfaceTextureListener(playerCallbacks.get(playerCallbacks.size() - 1));
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    protected void prepareVideo() {
        // Without a uri there is nothing to open, and any existing player is left as it is.
        if (uri == null) return;
        // Passing false keeps targetState, so a start asked for before this call still takes
        // effect once the new player is prepared.
        release(false);
        IjkMediaPlayer player = new IjkMediaPlayer();
        setCustomOption(player);
        // The prepared steps run in this order: set the state first, so that seekTo and start see
        // a playable player; then the pending seek; then the caller's listener; then the deferred
        // start. For example, seekTo(5000) followed by start() before preparing leaves
        // seekWhenPrepared at 5000 and targetState at PLAYING, so here the player seeks to 5000 ms
        // and then starts.
        player.setOnPreparedListener(mp -> {
            playbackState = STATE_PREPARED;
            if (seekWhenPrepared > 0) seekTo(seekWhenPrepared);
            if (onPrepared != null) onPrepared.onPrepared(mp);
            if (targetState == STATE_PLAYING) start();
        });
        player.setOnCompletionListener(mp -> {
            // Both states become COMPLETED, so a later prepare through setVideoPath does not start
            // playback unless start is called again.
            playbackState = targetState = STATE_COMPLETED;
            if (onCompletion != null) onCompletion.onCompletion(mp);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            playbackState = targetState = STATE_ERROR;
            // With no listener set, the error counts as handled (true); otherwise the listener's
            // answer goes back to the player.
            return onError == null || onError.onError(mp, what, extra);
        });
        // Info counts as unhandled (false) when no listener is set.
        player.setOnInfoListener((mp, what, extra) -> onInfo != null && onInfo.onInfo(mp, what, extra));
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBuffering != null) onBuffering.onBufferingUpdate(mp, percent);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(mp);
        });
        // Assigned before the source is opened, because openMediaSource reads this field.
        mediaPlayer = player;
        try {
            openMediaSource();
            if (surface != null) player.setSurface(surface);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            // PREPARING is set only after prepareAsync returns; if an exception is thrown first,
            // the state becomes ERROR instead.
            playbackState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException e) {
            playbackState = targetState = STATE_ERROR;
            // The caller's error listener hears the failure with the generic unknown-error code
            // and an extra of 0.
            if (onError != null) onError.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    protected void openMediaSource() throws IOException {
        // startPosition and requestHeaders are passed as they stand, so they must be set before
        // setVideoPath; subclasses may override this method to open the uri another way.
        mediaPlayer.setDataSource(appContext, uri, startPosition, requestHeaders);
    }

    /**
     * Subclass hook that runs on each new player before any listener or data source is set on it.
     */
    protected void setCustomOption(IjkMediaPlayer ijkMediaPlayer) {
    }

    /**
     * Subclass hook that runs only after an existing player has been reset and released.
     */
    protected void resetPlayer() {
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && playbackState != STATE_ERROR && playbackState != STATE_IDLE
                && playbackState != STATE_PREPARING;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playbackState = STATE_PLAYING;
        }
        // Recorded even when the player is not yet playable, so the prepared callback can start
        // playback later.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // If nothing is playing, pause only changes the target; for example, a pause before
        // preparation cancels an earlier start.
        if (isPlaying()) {
            mediaPlayer.pause();
            playbackState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Also clears the target, so nothing starts on a later prepare.
        release(true);
    }

    public void release() {
        release(true);
    }

    /** clearTarget also forgets a start asked for before preparing. */
    public void release(boolean clearTarget) {
        if (mediaPlayer != null) {
            // reset and then release free the player. The state returns to IDLE, and the subclass
            // hook runs only when a player existed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playbackState = STATE_IDLE;
            resetPlayer();
        }
        if (clearTarget) targetState = STATE_IDLE;
    }

    public int getCurrentPosition() {
        // Outside a playback state these methods return 0 instead of asking the player; the
        // player's long value is narrowed to int milliseconds.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            // A direct seek cancels any pending one. Before preparation, the latest request wins
            // and the prepared callback replays it.
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    /** The texture render; aspect ratio 0 fit, 1 fill, 3 match parent. */
    public static class RenderView extends TextureView {
        private int aspectRatio;

        public RenderView(Context context) {
            super(context);
        }

        public void setAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }

        public int getAspectRatio() {
            return aspectRatio;
        }
    }
}
