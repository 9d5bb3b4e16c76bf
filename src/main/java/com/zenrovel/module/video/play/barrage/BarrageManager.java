package com.zenrovel.module.video.play.barrage;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.play.PlaybackController;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.a.c_2;
import master.flame.danmaku.b.a.b_2;
import master.flame.danmaku.b.b.l;
import master.flame.danmaku.ui.widget.DanmakuView;

public class BarrageManager {
    private String tag = getClass().getSimpleName();
    private static volatile BarrageManager instance;
    private List fetchedParts = new ArrayList();
    public DanmakuView danmakuView;
    private int videoId;
    private int segmentId;
    private master.flame.danmaku.b.b.a.d_2 danmakuContext;
    private master.flame.danmaku.b.c.a_2 parser;

    /**
     * Built lazily. release() clears instance, so the next call makes a fresh manager with empty
     * state.
     */
    public static synchronized BarrageManager getInstance() {
        if (instance == null) {
            synchronized (BarrageManager.class) {
                if (instance == null) {
                    instance = new BarrageManager();
                }
            }
        }
        return instance;
    }

    /**
     * The view must be non-null because setupDanmaku dereferences it right away.
     */
    public void attach(DanmakuView danmakuView) {
        this.danmakuView = danmakuView;
        this.setupDanmaku();
    }

    /**
     * Call this when the episode changes. Clearing fetchedParts lets every part load again.
     * PlaybackController.currentVideo and currentEpisode must already be set.
     */
    public void reset() {
        this.fetchedParts = new ArrayList();
        this.videoId = PlaybackController.currentVideo.id;
        this.segmentId = PlaybackController.currentEpisode.seg;
    }

    private void setupDanmaku() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 8); // 最大显示8行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        //基础参数
        danmakuContext = master.flame.danmaku.b.b.a.d_2.a();
        danmakuContext.a(2, new float[]{3f}) //描边
                .d(false)
                .c(1.2f) //滚动弹幕速度
                .b(0.8f) //字体缩放
                .a(maxLinesPair) //设置最大显示行数
                .a(-1) //最大滚动弹幕容量，-1为屏幕上不同时运行的最大弹幕数。
                .b(overlappingEnablePair);//设置阻挡和重叠弹幕的类型

        // This must follow the context assignment above, since with a null context the call does
        // nothing.
        setBottomEnabled(false);
        // 弹幕滚动事件的监听回调
        danmakuView.setCallback(new c_2.a_2() {
            @Override
            public void a(master.flame.danmaku.b.b.d_2 danmaku) {
                // danmaku 为滚动的弹幕
                Logger.d(tag, "danmakuShown");
            }

            // 弹幕绘制完成
            @Override
            public void a() {
                Logger.d(tag, "drawingFinished");
            }

            @Override
            public void b() {
                Logger.d(tag, "prepared");
                // 开始运行
                danmakuView.m();
            }

            // 调整弹幕显示时间

            @Override
            public void a(master.flame.danmaku.b.b.f timer) {

            }

        });

        danmakuView.a(true);
    }

    /**
     * A null stream, from text that could not be encoded, yields a parser with nothing loaded.
     */
    private master.flame.danmaku.b.c.a_2 createParser(InputStream stream) {
        if (stream == null) {
            return new master.flame.danmaku.b.c.a_2() {

                @Override
                protected l b() {
                    return newDanmakuFactory();
                }


                protected master.flame.danmaku.b.b.a.f newDanmakuFactory() {
                    return new master.flame.danmaku.b.b.a.f();
                }
            };
        }
        master.flame.danmaku.b.a.a_2 loader = master.flame.danmaku.b.a.a.c_2.a(master.flame.danmaku.b.a.a.c_2.a);
        try {
            loader.a(stream);
        } catch (b_2 ex) {
            com.c.a.a.a.a.a.a_2.a(ex);
        }
        master.flame.danmaku.b.c.a_2 parser = new BarrageParser();
        parser.a(loader.a());
        return parser;
    }

    @SuppressLint("CheckResult")
    public void loadSegment(int offset) {
        // offset is in ms, parts are 300 s long and numbered from 1, and integer division already
        // floors. For example, 650000 ms gives 650 s, part 3, begin 600.
        int part = (int) Math.floor((offset / 1000 / 300)) + 1;
        if (this.fetchedParts.contains(part)) {
            return;
        }
        // The part is marked before the request, so a failed fetch is not retried until reset().
        this.fetchedParts.add(part);

        int begin = (part - 1) * 300;
        Logger.i(tag, "fetch at " + begin);

        Map<String, Object> params = new HashMap<>();
        params.put("videoid", this.videoId);
        params.put("seg", this.segmentId);
        params.put("part", part);
        params.put("begin", begin);
        params.put("step", 300);

        VideoApiFactory.getDanmuApi().getDanmaku(params).b(b.a.h.a_2.a())
            .a(b.a.a.b.a_2.a())
            .a(
                    s -> {
                        displayResponse(s);
                    },
                    com.c.a.a.a.a.a.a_2::a
            );
    }

    //上传弹幕数据
    @SuppressLint("CheckResult")
    private void uploadDanmaku(master.flame.danmaku.b.b.d_2 danmaku, int type, int textSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoid", videoId + "");
        params.put("seg", segmentId + "");
        params.put("text", danmaku.b.toString());
        params.put("size", textSize + "");
        params.put("color", danmaku.e + "");
        params.put("type", type + "");
        // This is whole seconds by integer division, so 12345 ms gives 12.
        params.put("show_time", danmaku.r() / 1000 + "");  // 弹幕出现时间，精确到秒
        params.put("create_time", System.currentTimeMillis() / 1000 + "");
        params.put("userid", UserAccount.getInstance().user_id);

        VideoApiFactory.getDanmuApi().postDanmaku(params).b(b.a.h.a_2.a())
                .a(b.a.a.b.a_2.a())
                .a(
                        s -> {

                        },
                        e -> {
                            com.c.a.a.a.a.a.a_2.a(e);
                        }
                );

    }

    public boolean isPlaybackStarted() {
        // True only once the view clock is past one second.
        return danmakuView != null && danmakuView.getCurrentTime() > 1000;
    }

    public void sendDanmaku(String danmuText, int textSize, int danmuColor, int danmuType) {
        // The item is dropped silently unless the context, its factory and the view are present
        // and the view check passes.
        if (danmakuContext != null && danmakuContext.t != null && danmakuView != null && danmakuView.g()) {
            master.flame.danmaku.b.b.d_2 danmaku = danmakuContext.t.a(danmuType);
            if (danmaku == null) {
                return;
            }
            danmaku.b = danmuText;
            danmaku.l = 20;
            danmaku.m = 1;
            danmaku.w = true;
            danmaku.d(danmakuView.getCurrentTime());
            // A textSize of 25 picks base 25 and any other value picks 18, both scaled by g() -
            // 0.6. This reads the parser field, so a response must have been displayed first.
            danmaku.j = textSize == 25 ? 25 * (parser.c().g() - 0.6f) : 18 * (parser.c().g() - 0.6f);
            danmaku.e = danmuColor;
            danmaku.k = danmuColor;
            danmakuView.a(danmaku);

            // The item is shown locally before upload. An upload error is only reported and the
            // item stays on screen.
            this.uploadDanmaku(danmaku, danmuType, textSize);
        }
    }

    //解析并显示弹幕数据
    private void displayResponse(String response) {
        Logger.i(tag, "emit : " + response);
        if (danmakuView == null) {
            return;
        }

        response = response.trim(); // 去掉首尾空白

        // UTF-8 is always supported by Java, so stream stays null only in theory, and createParser
        // accepts null.
        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            com.c.a.a.a.a.a.a_2.a(e);
        }
        // The first response hands its parser to the view together with the context. Later
        // responses build a throwaway parser and add its items one by one to the running view,
        // while the field keeps the first parser.
        if (parser == null) {
            parser = createParser(stream);
            danmakuView.a(parser, danmakuContext);
        } else {
            master.flame.danmaku.b.c.a_2 parser = createParser(stream);
            parser.a(danmakuContext);
            master.flame.danmaku.b.b.a.f danmakuParser = (master.flame.danmaku.b.b.a.f) parser.f();
            for (Object aDanmakuParser : danmakuParser.a) {
                danmakuView.a((master.flame.danmaku.b.b.d_2) aDanmakuParser);
            }
        }
    }

    public void setTextSize(float size) {
        if (this.danmakuContext != null) {
            // Percent becomes a scale, so 100 gives 1.0 and 50 gives 0.5.
            this.danmakuContext.b(size / 100f);
        }
    }

    public void setAlpha(float alpha) {
        if (danmakuContext != null) {
            // Percent becomes a fraction, the same way as in setTextSize.
            danmakuContext.a(alpha / 100f);
        }
    }

    public boolean isScrollEnabled() {
        if (this.danmakuContext == null) {
            return false;
        }
        return this.danmakuContext.f();
    }

    public void setScrollEnabled(boolean enabled) {
        if (this.danmakuContext != null) {
            this.danmakuContext.c(enabled);
        }
    }

    public boolean isTopEnabled() {
        if (this.danmakuContext == null) {
            return false;
        }
        return this.danmakuContext.d();
    }

    public void setTopEnabled(boolean enabled) {
        if (this.danmakuContext != null) {
            this.danmakuContext.a(enabled);
        }
    }

    public boolean isBottomEnabled() {
        if (this.danmakuContext == null) {
            return false;
        }
        return this.danmakuContext.e();
    }

    public void setBottomEnabled(boolean enabled) {
        if (this.danmakuContext != null) {
            this.danmakuContext.b(enabled);
        }
    }


    public boolean isMultiColorEnabled() {
        if (this.danmakuContext == null) {
            return false;
        }
        // Multi-color counts as on when the color list is empty, and turning it off stores only
        // white.
        return this.danmakuContext.g().size() == 0;
    }

    public void setMultiColorEnabled(boolean enabled) {
        Logger.d(tag, String.valueOf(enabled));
        if (this.danmakuContext != null) {
            if (enabled) {
                this.danmakuContext.a(new Integer[]{});
            } else {
                this.danmakuContext.a(new Integer[]{Color.WHITE});
            }
        }
    }

    // 暂停
    public void pause() {
        if (this.danmakuView != null) {
            this.danmakuView.o();
        }
    }

    // 继续
    public void resume() {
        if (this.danmakuView != null) {
            this.danmakuView.n();
        }
    }


    public boolean isDanmakuShown() {
        return danmakuView != null && danmakuView.isShown();
    }

    public void showDanmaku() {
        if (this.danmakuView != null && this.danmakuView.g()) {
            danmakuView.i();

        }
    }

    public void hideDanmaku() {
        if (this.danmakuView != null && this.danmakuView.g() && this.danmakuView.k()) {
            danmakuView.j();
        }
    }


    /**
     * After this every setter is a no-op until a manager from getInstance() is attached to a view.
     */
    public void release() {
        if (this.danmakuView != null) {
            // 需要手动释放
            this.danmakuView.e();
            this.danmakuView = null;
        }
        this.parser = null;
        this.danmakuContext = null;
        instance = null;
    }
}
