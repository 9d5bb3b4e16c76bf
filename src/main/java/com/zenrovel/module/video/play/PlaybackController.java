/*
 * Holds one process-wide playback state in static fields and drives an episode from selection to a
 * playable URL. restartEpisode picks the episode, and unless the ad switch or local playback takes
 * over, fetchUrlList loads and sorts the episode's sources when it has none. parseEpisode then
 * hands those sources to a JsParser, and the result comes back through setParsedOut, which builds
 * the quality list that getPlayUrl reads. Player states go out as PlayerStateEvent posts. A bus
 * subscriber registered in the static initializer marks playback as started when state 7 arrives,
 * so every caller shares one current video and episode.
 */
package com.zenrovel.module.video.play;

import android.content.Context;
import android.text.TextUtils;

import com.zenrovel.lib.common.utils.NetworkUtils;
import com.zenrovel.module.video.PlayerSettings;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.entities.ParsedOutItem;
import com.zenrovel.module.video.entities.VideoParam;
import com.zenrovel.module.video.event.PlayerStateEvent;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.PlayRecord;
import com.zenrovel.module.video.network.entity.UrlListEntity;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;
import com.zenrovel.module.video.parser.BaseParser;
import com.zenrovel.module.video.parser.JsParser;
import com.zenrovel.module.video.parser.callback.ParserCallback;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.module.video.play.record.PlayRecordManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The playing video and episode, and the steps from an episode to a stream: source list, parse,
 * quality, then the player states posted on the bus.
 */
public class PlaybackController {
    public static VideoDetailEntity.VideoBean currentVideo;
    public static VideoDetailEntity.Episode currentEpisode;
    /**
     * episodeChosen makes PlayRecordManager keep the episode's seg, playingLocal sends restarts to
     * startLocalPlayback instead of the network, and playStarted gates shouldSaveProgress.
     */
    public static boolean episodeChosen, keepPlaying, playStarted, playbackDisabled, playingLocal, reloading, fromDownload;
    /**
     * -1 means no quality is available. Any other value indexes both qualities and qualityNames,
     * which setParsedOut fills in step.
     */
    public static int qualityIndex = -1;
    public static List<String> qualityNames = new ArrayList<>();
    public static ParsedOutItem parsedOut;
    public static PlayerSettings playSettings = new PlayerSettings();
    public static BaseParser urlParser;
    /**
     * Kept so that a parser created later in parseEpisode gets the same listener; parseFailed
     * reports through it as well.
     */
    private static ParserCallback parseListener;
    /**
     * True while a parse runs for an episode that already had a result, which counts as a source
     * switch; setParsedOut clears it.
     */
    private static boolean switchingSource;
    /**
     * The qualities present in parsedOut with a non-empty URL, in enum order, index-aligned with
     * qualityNames.
     */
    private static final List<VideoParam.QUALITY> qualities = new ArrayList<>();

    static {
        // Registered once, when the class is first initialised; the relay instance is not kept
        // anywhere else.
        EventBus.getDefault().register(new StateRelay());
    }

    public static class StateRelay {
        /** The player reports prepared (7); playback counts as started from there on. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(PlayerStateEvent event) {
            if (event.state == 7) {
                playStarted = true;
                PlayerStateEvent.postPlaying();
            }
        }
    }

    /**
     * A different id drops the parser, episode and parse result. The same id only replaces the
     * bean and keeps the episode and parse state. A paused state is posted in both cases.
     */
    public static void setVideo(VideoDetailEntity.VideoBean video) {
        if (currentVideo == null || currentVideo.id != video.id) {
            freeParser();
            currentEpisode = null;
            parsedOut = null;
            playStarted = false;
        }
        currentVideo = video;
        PlayerStateEvent.postPaused();
    }

    /**
     * Does nothing unless videoId is the current video, so a screen being destroyed cannot clear a
     * video another screen has set since.
     */
    public static void releaseVideo(int videoId) {
        if (currentVideo == null || currentVideo.id != videoId) return;
        freeParser();
        currentVideo = null;
        currentEpisode = null;
        parsedOut = null;
        playStarted = playingLocal = episodeChosen = false;
    }

    /**
     * The listener is also pushed into an existing parser at once; a null listener, as
     * onPlayerDetached passes, silences parse callbacks.
     */
    public static void setParseListener(ParserCallback listener) {
        parseListener = listener;
        if (urlParser != null) urlParser.setUrlParseListener(listener);
    }

    public static void restartEpisode(int index) {
        // When getEpisode gives null for the index, nothing changes and no state is posted.
        if (currentVideo == null || currentVideo.getEpisode(index) == null) return;
        currentEpisode = currentVideo.episodes[index];
        parsedOut = null;
        playStarted = false;
        PlayerStateEvent.postRendering();
        // With the ad switch on, the cancelled state is posted and no source is fetched.
        if (PlaySwitches.isAdEnabled()) {
            PlayerStateEvent.postCancelled();
        } else if (playingLocal) {
            startLocalPlayback();
        } else {
            fetchUrlList();
        }
    }

    public static void playFirstEpisode() {
        restartEpisode(0);
    }

    public static boolean playNextEpisode() {
        // With no current episode this starts at 0; otherwise it follows playingIdx. For example,
        // playingIdx 2 of 3 episodes gives 3, which is out of range and returns false.
        int next = currentEpisode == null ? 0 : currentVideo.playingIdx + 1;
        if (currentVideo == null || next >= currentVideo.episodes.length) return false;
        restartEpisode(next);
        return true;
    }

    public static boolean resumeFromHistory() {
        if (currentVideo == null) return false;
        // The one-argument findRecord accepts a record of any segment.
        PlayRecord record = PlayRecordManager.Companion.getInstance().findRecord(currentVideo.id);
        if (record == null) return false;
        playFromRecord(record);
        return true;
    }

    public static void playFromRecord(PlayRecord record) {
        if (record == null) {
            playFirstEpisode();
            return;
        }
        // The last episode whose seg equals the record's wins. When none match, episode 0 is used
        // and still gets the saved position.
        int index = 0;
        for (int i = 0; i < currentVideo.episodes.length; i++) {
            if (currentVideo.episodes[i].seg == record.seg) index = i;
        }
        // The seek position is set before restartEpisode, which does not touch seekStartTime.
        currentVideo.episodes[index].seekStartTime = record.lastPos;
        restartEpisode(index);
    }

    public static void restartPlayback() {
        if (currentEpisode == null) {
            playFirstEpisode();
            return;
        }
        PlayerStateEvent.postRendering();
        if (playingLocal) {
            startLocalPlayback();
        } else {
            fetchUrlList();
        }
    }

    public static void retry() {
        restartPlayback();
    }

    /**
     * The request runs on the io scheduler and delivers on the main thread, where the callbacks
     * read and write the static state.
     */
    public static Observable<UrlListEntity> requestUrlList(int episodeId) {
        return VideoApiFactory.initClient().getEpisodeAddrs(episodeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void fetchUrlList() {
        // The episode is captured so that a late response for an episode that is no longer current
        // is dropped by the identity check below.
        final VideoDetailEntity.Episode episode = currentEpisode;
        if (episode == null) return;
        // Sources that are already loaded are parsed straight away, with no request.
        if (!episode.isEmpty()) {
            parseEpisode(0);
            return;
        }
        requestUrlList(episode.id).subscribe(entity -> {
            if (episode != currentEpisode) return;
            List<UrlListEntity.DataBean> urls = new ArrayList<>();
            if (entity.addrs != null) urls.addAll(entity.addrs);
            // Sorted by DataBean's own ordering, so source 0 is the first one after sorting.
            Collections.sort(urls);
            episode.urls = urls;
            // An empty or missing list reports a parse error with a null reason, the same as a
            // request error.
            if (urls.isEmpty()) {
                parseFailed(null);
            } else {
                parseEpisode(0);
            }
        }, e -> parseFailed(null));
    }

    private static void parseFailed(String reason) {
        if (parseListener != null) parseListener.onParseError(reason);
    }

    public static void parseEpisode(int sourceIndex) {
        if (currentEpisode == null || currentEpisode.isEmpty()) return;
        switchingSource = parsedOut != null;
        // One parser is reused across episodes until freeParser; its listener and sources are
        // reset on every call.
        if (urlParser == null) urlParser = new JsParser();
        urlParser.setUrlParseListener(parseListener);
        urlParser.setSources(currentEpisode.getUrls());
        urlParser.parse(sourceIndex);
    }

    public static void setParsedOut(Context context, ParsedOutItem item) {
        parsedOut = item;
        switchingSource = false;
        qualities.clear();
        qualityNames = new ArrayList<>();
        // Display names come from R.array.definitions by enum ordinal, falling back to the enum
        // name when the array is shorter.
        String[] names = context.getResources().getStringArray(R.array.definitions);
        for (VideoParam.QUALITY q : VideoParam.QUALITY.values()) {
            // A multi-part source has an empty URL: only the downloader's segment list plays it.
            if (item.getVideoMap().containsKey(q) && !TextUtils.isEmpty(item.getVideoMap().get(q).getUrl())) {
                qualities.add(q);
                qualityNames.add(q.ordinal() < names.length ? names[q.ordinal()] : q.name());
            }
        }
        // The saved default is clamped to the last available quality. For example, a default of 2
        // with two qualities picks index 1, and no qualities gives -1.
        qualityIndex = qualities.isEmpty() ? -1 : Math.min(playSettings.getPlayDefinition(), qualities.size() - 1);
    }

    public static String getPlayUrl() {
        if (parsedOut == null || qualityIndex < 0) return null;
        // qualityIndex indexes qualities, not the enum, so it only matches the parsedOut that
        // setParsedOut built it from.
        return parsedOut.getVideoMap().get(qualities.get(qualityIndex)).getUrl();
    }

    public static void setQuality(int index) {
        // The index is not range-checked; buffering is posted once the index that getPlayUrl reads
        // has changed.
        qualityIndex = index;
        PlayerStateEvent.postBuffering();
    }

    public static String getQualityName(Context context) {
        return qualityIndex < 0 ? context.getString(R.string.definition) : qualityNames.get(qualityIndex);
    }

    public static String getTitle() {
        return currentVideo == null ? "" : currentVideo.genEpisodeTitle();
    }

    public static List<UrlListEntity.DataBean> getUrls() {
        return currentEpisode == null ? null : currentEpisode.urls;
    }

    public static boolean hasNoSources() {
        return currentEpisode == null || currentEpisode.isEmpty();
    }

    public static boolean isSwitchingSource() {
        return switchingSource;
    }

    public static void handlePlayError() {
        // On a network play error the parser moves to its next source while urlEmpty is false;
        // local playback or an exhausted parser ends in a parse error.
        if (!playingLocal && urlParser != null && !urlParser.urlEmpty()) {
            urlParser.parseNext();
        } else {
            parseFailed(null);
        }
    }

    public static boolean shouldSaveProgress() {
        return playStarted && currentEpisode != null;
    }

    /** A finished episode starts from the beginning next time. */
    public static void saveProgress(int position, int duration) {
        if (currentEpisode != null && position > 0) {
            // For example, position 5000 of 5000 stores 0 and position 3000 stores 3000. A
            // position of zero or less leaves the old value, and a duration of 0 keeps any
            // position.
            currentEpisode.seekStartTime = duration > 0 && position >= duration ? 0 : position;
        }
    }

    public static void onPlaybackStopped() {
        playStarted = false;
    }

    public static void onPlayerDetached() {
        setParseListener(null);
    }

    public static void freeParser() {
        if (urlParser != null) {
            // Abort and free come before the reference is dropped, so the next parseEpisode builds
            // a fresh JsParser.
            urlParser.abort();
            urlParser.free();
            urlParser = null;
        }
    }

    public static boolean hasLocalPath() {
        // True only when the path is set and the file exists at the time of the call.
        return currentEpisode != null && !TextUtils.isEmpty(currentEpisode.localPath)
                && new File(currentEpisode.localPath).exists();
    }

    public static String getLocalPath() {
        return currentEpisode == null ? null : currentEpisode.localPath;
    }

    public static void startLocalPlayback() {
        // Local playback posts only the stopped state and fetches no sources.
        PlayerStateEvent.postStopped();
    }

    public static boolean isNetworkAllowed() {
        // Wi-Fi always allows network use; any other connection allows it only when the
        // mobile-download setting is on.
        return NetworkUtils.getNetworkState() == NetworkUtils.NetworkState.NETWORK_WIFI
                || playSettings.isDownloadAllowMobile();
    }
}
