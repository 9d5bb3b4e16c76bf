// Stand-in for DanmakuFlameMaster's DanmakuView: keeps the danmaku it is given (from the parser at prepare
// and from addDanmaku), runs a danmaku clock (start, pause, resume, seek) and shows, as plain text rows,
// the items on screen at the current time that the DanmakuContext lets through, at its text scale and
// transparency; getCurrentVisibleDanmakus() reads them back.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Danmakus danmakus = new Danmakus();
    private final Set<BaseDanmaku> reported = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private boolean prepared, started, paused, visible = true;
    private long clockBase, clockStart;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Empty here; the library turns its drawing cache on or off with this flag.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public DanmakuContext getConfig() {
        return config;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DanmakuContext.Display disp = (DanmakuContext.Display) config.getDisplayer();
        disp.width = getWidth() > 0 ? getWidth() : dm.widthPixels;
        disp.height = getHeight() > 0 ? getHeight() : dm.heightPixels;
        disp.density = dm.density;
        disp.scaledDensity = dm.scaledDensity;
        // Parsing runs on the caller's thread here, while the library prepares on its own drawing
        // thread.
        parser.setConfig(config).setDisplayer(disp);
        IDanmakus parsed = parser.getDanmakus();
        if (parsed instanceof Danmakus) {
            for (BaseDanmaku item : new ArrayList<>(((Danmakus) parsed).items)) danmakus.addItem(item);
        }
        prepared = true;
        handler.post(() -> {
            if (prepared && callback != null) callback.prepared();
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        start(0);
    }

    public void start(long position) {
        started = true;
        paused = false;
        clockBase = position;
        clockStart = SystemClock.uptimeMillis();
        invalidate();
    }

    public long getCurrentTime() {
        if (!prepared || !started) return 0;
        return paused ? clockBase : clockBase + SystemClock.uptimeMillis() - clockStart;
    }

    public void seekTo(Long ms) {
        clockBase = ms;
        clockStart = SystemClock.uptimeMillis();
        reported.clear();
        invalidate();
    }

    public void pause() {
        if (!started || paused) return;
        clockBase = getCurrentTime();
        paused = true;
    }

    public void resume() {
        if (!prepared || !paused) return;
        paused = false;
        clockStart = SystemClock.uptimeMillis();
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public void show() {
        visible = true;
        invalidate();
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    @Override public boolean isShown() {
        return visible && super.isShown();
    }

    public void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
        invalidate();
    }

    /** The items on screen now: within their show time and let through by the context. */
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus shown = new Danmakus();
        if (!visible || !prepared || config == null) return shown;
        long now = getCurrentTime();
        synchronized (danmakus) {
            for (BaseDanmaku item : danmakus.items) {
                if (item.isShownAt(now) && config.isShowable(item)) shown.addItem(item);
            }
        }
        return shown;
    }

    public void release() {
        prepared = started = paused = false;
        danmakus.clear();
        reported.clear();
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Danmakus shown = (Danmakus) getCurrentVisibleDanmakus();
        float y = 0;
        // Items are drawn as fixed text rows stacked from the top, not moved across the screen as
        // in the library, and updateTimer and drawingFinished are never called on the callback
        // here.
        for (BaseDanmaku item : shown.items) {
            float size = (item.textSize > 0 ? item.textSize : 25) * config.scaleTextSize;
            paint.setTextSize(size);
            paint.setColor(item.textColor);
            paint.setAlpha(config.transparency);
            y += size + item.padding;
            canvas.drawText(String.valueOf(item.text), item.padding, y, paint);
            if (reported.add(item) && callback != null) callback.danmakuShown(item);
        }
        if (started && !paused && visible) postInvalidateOnAnimation();
    }
}
