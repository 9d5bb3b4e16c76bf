// Stand-in for ijkplayer's IjkMediaPlayer: renders nothing. prepareAsync opens the source (HTTP through
// OkHttp, a local file or an IMediaDataSource), fails through the error listener when it cannot be read,
// takes the length from an m3u8 (sum of #EXTINF, following a master playlist's first variant) or an MP4
// mvhd box, and then runs a play clock (start, pause, seek, speed, completion at the end).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final int MAX_READ = 4 << 20;
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, String> options = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private String path;
    private IMediaDataSource dataSource;
    private long startPosition;
    private int generation;
    private boolean prepared, playing, renderingStarted;
    private long duration, basePosition, startedAt;
    private float speed = 1f;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private final Runnable completion = () -> {
        basePosition = duration;
        playing = false;
        if (onCompletion != null) onCompletion.onCompletion(this);
    };

    /**
     * This stub loads nothing, whereas the real method loads ijkplayer's native libraries through
     * the given loader.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /**
     * This does nothing here; the real call sets the native core's log level.
     */
    public static void native_setLogLevel(int level) {
    }

    /**
     * The value is only stored in a map under the key "category:name". Of all options, only the
     * format category's headers and user_agent ever take effect, on HTTP reads, whereas the real
     * player hands every option to its native core.
     */
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    public void setSpeed(float speed) {
        long pos = getCurrentPosition();
        this.speed = speed;
        restartClock(pos);
    }

    /**
     * defaultValue is ignored, and the last speed set is returned (1 at first).
     */
    public float getSpeed(float defaultValue) {
        return speed;
    }

    /**
     * Both setDisplay and setSurface ignore their argument, so nothing is drawn, unlike the real
     * player, which renders video onto the given surface.
     */
    @Override public void setDisplay(SurfaceHolder sh) {
    }

    @Override public void setSurface(Surface surface) {
    }

    @Override public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, 0, null);
    }

    @Override public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(context, uri, 0, headers);
    }

    /**
     * Only the file scheme is turned into a path. Any other scheme except http or https is later
     * opened as a file path, so prepareAsync reports an error for it.
     */
    @Override public void setDataSource(Context context, Uri uri, long startPosition, Map<String, String> headers) throws IOException {
        String scheme = uri.getScheme();
        path = "file".equalsIgnoreCase(scheme) ? uri.getPath() : uri.toString();
        if (headers != null) this.headers.putAll(headers);
        this.startPosition = startPosition;
    }

    @Override public void setDataSource(String path) throws IOException {
        this.path = path;
    }

    @Override public void setDataSource(IMediaDataSource mediaDataSource) {
        setDataSource(mediaDataSource, 0);
    }

    @Override public void setDataSource(IMediaDataSource mediaDataSource, long startPosition) {
        dataSource = mediaDataSource;
        this.startPosition = startPosition;
    }

    /**
     * Nothing is decoded, unlike the real player. The source is read on a new thread, up to
     * MAX_READ (4 MiB), only to find its length. The gen check drops results that arrive after
     * reset or release.
     */
    @Override public void prepareAsync() {
        final int gen = generation;
        new Thread(() -> {
            long length;
            try {
                length = dataSource != null ? lengthOf(readSource(), null) : lengthOf(read(path), path);
            } catch (Exception e) {
                handler.post(() -> {
                    if (gen == generation) fail();
                });
                return;
            }
            handler.post(() -> {
                if (gen != generation) return;
                duration = length;
                prepared = true;
                basePosition = Math.max(0, Math.min(startPosition, length));
                if (onBufferingUpdate != null) onBufferingUpdate.onBufferingUpdate(this, 100);
                if (onPrepared != null) onPrepared.onPrepared(this);
            });
        }, "ijk-standin-prepare").start();
    }

    private void fail() {
        boolean handled = onError != null && onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
        if (!handled && onCompletion != null) onCompletion.onCompletion(this);
    }

    private byte[] read(String location) throws IOException {
        if (location == null) throw new IOException("no data source");
        if (location.startsWith("http://") || location.startsWith("https://")) {
            Request.Builder rb = new Request.Builder().url(location);
            for (Map.Entry<String, String> h : requestHeaders().entrySet()) rb.header(h.getKey(), h.getValue());
            try (Response response = client.newCall(rb.build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                return readAll(response.body().byteStream());
            }
        }
        try (InputStream in = new FileInputStream(location)) {
            return readAll(in);
        }
    }

    private Map<String, String> requestHeaders() {
        Map<String, String> all = new HashMap<>(headers);
        String lines = options.get(OPT_CATEGORY_FORMAT + ":headers");
        if (lines != null) {
            for (String line : lines.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) all.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        String agent = options.get(OPT_CATEGORY_FORMAT + ":user_agent");
        if (agent != null) all.put("User-Agent", agent);
        return all;
    }

    private byte[] readSource() throws IOException {
        long size = dataSource.getSize();
        byte[] buf = new byte[(int) Math.min(size < 0 ? MAX_READ : size, MAX_READ)];
        int n = 0, r;
        while (n < buf.length && (r = dataSource.readAt(n, buf, n, buf.length - n)) > 0) n += r;
        if (n == 0) throw new IOException("empty data source");
        byte[] out = new byte[n];
        System.arraycopy(buf, 0, out, 0, n);
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while (out.size() < MAX_READ && (r = in.read(buf)) > 0) out.write(buf, 0, r);
        return out.toByteArray();
    }

    /** Length in ms of an m3u8 (sum of #EXTINF) or an MP4 (mvhd); 0 when it cannot be told. */
    private long lengthOf(byte[] data, String location) throws IOException {
        String text = new String(data, 0, Math.min(data.length, 7), StandardCharsets.UTF_8);
        if (!text.startsWith("#EXTM3U")) return mp4Length(data);
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\r?\n");
        double seconds = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                for (int j = i + 1; j < lines.length; j++) {
                    String variant = lines[j].trim();
                    if (variant.isEmpty() || variant.startsWith("#")) continue;
                    String resolved = resolve(location, variant);
                    return lengthOf(read(resolved), resolved);
                }
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
            }
        }
        return Math.round(seconds * 1000);
    }

    private static String resolve(String base, String ref) throws IOException {
        if (ref.startsWith("http://") || ref.startsWith("https://") || ref.startsWith("/")) return ref;
        if (base == null) throw new IOException("relative variant without base");
        HttpUrl url = HttpUrl.parse(base);
        return url != null ? url.resolve(ref).toString() : new File(new File(base).getParentFile(), ref).getPath();
    }

    /**
     * Only the first mvhd box inside the bytes read counts. For example, a timescale of 600 and a
     * duration of 54000 give 54000 * 1000 / 600 = 90000 ms.
     */
    private static long mp4Length(byte[] b) {
        for (int i = 4; i + 32 <= b.length; i++) {
            if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                boolean v1 = b[i + 4] == 1;
                long scale = readBig(b, i + (v1 ? 24 : 16), 4);
                long units = readBig(b, i + (v1 ? 28 : 20), v1 ? 8 : 4);
                return scale > 0 ? units * 1000 / scale : 0;
            }
        }
        return 0;
    }

    private static long readBig(byte[] b, int at, int n) {
        long v = 0;
        for (int k = 0; k < n; k++) v = (v << 8) | (b[at + k] & 0xff);
        return v;
    }

    /**
     * The position comes from uptime rather than decoding: basePosition plus the elapsed time
     * times speed. Completion is posted for the time left, so 60000 ms left at speed 2 fires after
     * 30000 ms.
     */
    private void restartClock(long position) {
        handler.removeCallbacks(completion);
        basePosition = position;
        startedAt = SystemClock.uptimeMillis();
        if (playing && duration > 0) handler.postDelayed(completion, (long) ((duration - position) / speed));
    }

    @Override public void start() {
        if (!prepared) throw new IllegalStateException("not prepared");
        if (playing) return;
        playing = true;
        restartClock(basePosition >= duration && duration > 0 ? 0 : basePosition);
        if (!renderingStarted) {
            renderingStarted = true;
            if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override public void pause() {
        long pos = getCurrentPosition();
        playing = false;
        restartClock(pos);
    }

    @Override public void stop() {
        pause();
    }

    @Override public boolean isPlaying() {
        return playing;
    }

    @Override public void seekTo(long msec) {
        if (!prepared) {
            startPosition = msec;
            return;
        }
        restartClock(Math.max(0, duration > 0 ? Math.min(msec, duration) : msec));
        handler.post(() -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
        });
    }

    @Override public long getCurrentPosition() {
        if (!playing) return basePosition;
        long pos = basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    @Override public long getDuration() {
        return duration;
    }

    @Override public void release() {
        reset();
        onPrepared = null;
        onCompletion = null;
        onBufferingUpdate = null;
        onSeekComplete = null;
        onError = null;
        onInfo = null;
    }

    @Override public void reset() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        prepared = playing = renderingStarted = false;
        duration = basePosition = startPosition = 0;
        path = null;
        dataSource = null;
        headers.clear();
    }

    /**
     * This is ignored here, while the real player keeps the screen on through the surface holder
     * during playback.
     */
    @Override public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * Width and height are always 0, and the SAR is always 1:1 below, since no video is decoded;
     * the real player reports the stream's values.
     */
    @Override public int getVideoWidth() {
        return 0;
    }

    @Override public int getVideoHeight() {
        return 0;
    }

    @Override public int getVideoSarNum() {
        return 1;
    }

    @Override public int getVideoSarDen() {
        return 1;
    }

    @Override public void setAudioStreamType(int streamtype) {
    }

    @Override public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    /**
     * The listener is dropped, so size changes are never reported, unlike the real player.
     */
    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
