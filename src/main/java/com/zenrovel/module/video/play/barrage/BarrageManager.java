/*
 * Drives the danmaku overlay for the playing episode. attach() binds the DanmakuView and builds a
 * shared DanmakuContext, reset() captures the current video and segment ids, and loadSegment()
 * fetches comments in 300-second windows that displayResponse() parses into the view. The first
 * response prepares the view with its parser, and the prepared callback then starts drawing; later
 * responses are parsed separately and their items added to the running view. sendDanmaku() shows a
 * user comment at the current playback time and posts it to the server. The display toggles, text
 * scale and transparency all write to the shared context, and release() tears down the view and
 * the singleton.
 */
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

public class BarrageManager {
    private String tag = getClass().getSimpleName();
    private static volatile BarrageManager instance;
    /**
     * Part numbers (boxed Integers) already requested for the current episode; reset() replaces
     * the list so a new episode fetches every window again.
     */
    private List fetchedParts = new ArrayList();
    public DanmakuView danmakuView;
    /**
     * videoId and segmentId are snapshots taken by reset() and sent with every fetch and upload.
     */
    private int videoId;
    private int segmentId;
    private DanmakuContext danmakuContext;
    /**
     * Parser handed to prepare() by the first displayed response. It stays null until then, and
     * sendDanmaku reads its displayer density.
     */
    private BaseDanmakuParser parser;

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
     * Must run before the other methods: setupDanmaku dereferences danmakuView and creates the
     * context that every later setter relies on.
     */
    public void attach(DanmakuView danmakuView) {
        this.danmakuView = danmakuView;
        this.setupDanmaku();
    }

    public void reset() {
        this.fetchedParts = new ArrayList();
        // Reads the player's static current video and episode, so it must be called after they are
        // set and before loadSegment for the new episode.
        this.videoId = PlaybackController.currentVideo.id;
        this.segmentId = PlaybackController.currentEpisode.seg;
    }

    private void setupDanmaku() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 8); // 最大显示8行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Keys are danmaku type codes passed straight to the library; both listed types get the
        // same setting.
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        //基础参数
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(DanmakuContext.DANMAKU_STYLE_STROKEN, 3f) //描边
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f) //滚动弹幕速度
                .setScaleTextSize(0.8f) //字体缩放
                .setMaximumLines(maxLinesPair) //设置最大显示行数
                .setMaximumVisibleSizeInScreen(-1) //最大滚动弹幕容量，-1为屏幕上不同时运行的最大弹幕数。
                .preventOverlapping(overlappingEnablePair);//设置阻挡和重叠弹幕的类型

        // Called after the context exists, because setBottomEnabled does nothing while
        // danmakuContext is null; bottom-anchored comments start hidden.
        setBottomEnabled(false);
        // 弹幕滚动事件的监听回调
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
                // danmaku 为滚动的弹幕
                Logger.d(tag, "danmakuShown");
            }

            // 弹幕绘制完成
            @Override
            public void drawingFinished() {
                Logger.d(tag, "drawingFinished");
            }

            @Override
            public void prepared() {
                // Drawing starts only after the view reports it is prepared, which follows the
                // first prepare() call in displayResponse.
                Logger.d(tag, "prepared");
                // 开始运行
                danmakuView.start();
            }

            // 调整弹幕显示时间

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

        });

        danmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * A null stream yields a parser over an empty Danmakus list, so the view can still be prepared
     * when the response could not be turned into bytes.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return newDanmakuFactory();
                }


                protected Danmakus newDanmakuFactory() {
                    return new Danmakus();
                }
            };
        }
        // The loader reads the response in the factory's TAG_BILI format. If it throws
        // IllegalDataException, the trace is printed and the parser is still built from whatever
        // the loader holds.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            loader.load(stream);
        } catch (IllegalDataException ex) {
            ex.printStackTrace();
        }
        BaseDanmakuParser parser = new BarrageParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    @SuppressLint("CheckResult")
    public void loadSegment(int offset) {
        // offset is in milliseconds, and integer division maps it to a 1-based 300-second window.
        // For example, 750000 ms is 750 s, 750 / 300 = 2, so this gives part 3 with begin 600.
        int part = (int) Math.floor((offset / 1000 / 300)) + 1;
        if (this.fetchedParts.contains(part)) {
            return;
        }
        // The part is marked before the request, so repeated calls within the same window return
        // early; a failed fetch leaves it marked until reset().
        this.fetchedParts.add(part);

        int begin = (part - 1) * 300;
        Logger.i(tag, "fetch at " + begin);

        Map<String, Object> params = new HashMap<>();
        params.put("videoid", this.videoId);
        params.put("seg", this.segmentId);
        params.put("part", part);
        params.put("begin", begin);
        params.put("step", 300);

        // The network call runs on the io scheduler, and parsing and view updates run on the main
        // thread; errors only print a stack trace.
        VideoApiFactory.getDanmuApi().getDanmaku(params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    s -> {
                        displayResponse(s);
                    },
                    Throwable::printStackTrace
            );
    }

    //上传弹幕数据
    @SuppressLint("CheckResult")
    private void uploadDanmaku(BaseDanmaku danmaku, int type, int textSize) {
        // All values are sent as strings except userid, which goes in as UserAccount holds it.
        Map<String, Object> params = new HashMap<>();
        params.put("videoid", videoId + "");
        params.put("seg", segmentId + "");
        params.put("text", danmaku.text.toString());
        params.put("size", textSize + "");
        params.put("color", danmaku.textColor + "");
        params.put("type", type + "");
        // For example, a getTime() of 65432 ms sends "65".
        params.put("show_time", danmaku.getTime() / 1000 + "");  // 弹幕出现时间，精确到秒
        params.put("create_time", System.currentTimeMillis() / 1000 + "");
        params.put("userid", UserAccount.getInstance().user_id);

        VideoApiFactory.getDanmuApi().postDanmaku(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {

                        },
                        e -> {
                            e.printStackTrace();
                        }
                );

    }

    public boolean isPlaybackStarted() {
        // True once the view's clock has passed one second.
        return danmakuView != null && danmakuView.getCurrentTime() > 1000;
    }

    public void sendDanmaku(String danmuText, int textSize, int danmuColor, int danmuType) {
        // Nothing is shown or uploaded unless the view is prepared, which happens only after the
        // first response reaches displayResponse.
        if (danmakuContext != null && danmakuContext.mDanmakuFactory != null && danmakuView != null && danmakuView.isPrepared()) {
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(danmuType);
            if (danmaku == null) {
                return;
            }
            danmaku.text = danmuText;
            danmaku.padding = 20;
            danmaku.priority = 1;
            danmaku.isLive = true;
            // Timestamped at the view's current time so it appears now and its uploaded show_time
            // matches the playback position.
            danmaku.setTime(danmakuView.getCurrentTime());
            // A textSize of 25 picks base 25 and any other value picks 18, both scaled by getDensity() -
            // 0.6. This reads the parser field, so a response must have been displayed first.
            danmaku.textSize = textSize == 25 ? 25 * (parser.getDisplayer().getDensity() - 0.6f) : 18 * (parser.getDisplayer().getDensity() - 0.6f);
            danmaku.textColor = danmuColor;
            danmaku.textShadowColor = danmuColor;
            danmakuView.addDanmaku(danmaku);

            // The local copy is added first; the upload result is ignored apart from printing
            // errors.
            this.uploadDanmaku(danmaku, danmuType, textSize);
        }
    }

    //解析并显示弹幕数据
    private void displayResponse(String response) {
        Logger.i(tag, "emit : " + response);
        // Returns early once release() has cleared the view, so responses still in flight are
        // dropped.
        if (danmakuView == null) {
            return;
        }

        response = response.trim(); // 去掉首尾空白

        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // On the first response, its parser prepares the view with the shared context. On later
        // responses, a separate parser is built, given the same context, and its items are added
        // one by one to the running view.
        if (parser == null) {
            parser = createParser(stream);
            danmakuView.prepare(parser, danmakuContext);
        } else {
            BaseDanmakuParser parser = createParser(stream);
            // setConfig gives the new parser the shared context before its items are read.
            parser.setConfig(danmakuContext);
            Danmakus danmakus = (Danmakus) parser.getDanmakus();
            for (BaseDanmaku danmaku : danmakus.items) {
                danmakuView.addDanmaku(danmaku);
            }
        }
    }

    public void setTextSize(float size) {
        if (this.danmakuContext != null) {
            // Slider percentages become scale factors, so 80 gives 0.8, the value setupDanmaku
            // starts with.
            this.danmakuContext.setScaleTextSize(size / 100f);
        }
    }

    public void setAlpha(float alpha) {
        if (danmakuContext != null) {
            // A percentage from 0 to 100 becomes a transparency from 0 to 1.
            danmakuContext.setDanmakuTransparency(alpha / 100f);
        }
    }

    public boolean isScrollEnabled() {
        if (this.danmakuContext == null) {
            return false;
        }
        return this.danmakuContext.getR2LDanmakuVisibility();
    }

    public void setScrollEnabled(boolean enabled) {
        if (this.danmakuContext != null) {
            this.danmakuContext.setR2LDanmakuVisibility(enabled);
        }
    }

    public boolean isTopEnabled() {
        if (this.danmakuContext == null) {
            return false;
        }
        return this.danmakuContext.getFTDanmakuVisibility();
    }

    public void setTopEnabled(boolean enabled) {
        if (this.danmakuContext != null) {
            this.danmakuContext.setFTDanmakuVisibility(enabled);
        }
    }

    public boolean isBottomEnabled() {
        if (this.danmakuContext == null) {
            return false;
        }
        return this.danmakuContext.getFBDanmakuVisibility();
    }

    public void setBottomEnabled(boolean enabled) {
        if (this.danmakuContext != null) {
            this.danmakuContext.setFBDanmakuVisibility(enabled);
        }
    }


    public boolean isMultiColorEnabled() {
        if (this.danmakuContext == null) {
            return false;
        }
        // An empty color whitelist counts as multi-color on.
        return this.danmakuContext.getColorValueWhiteList().size() == 0;
    }

    public void setMultiColorEnabled(boolean enabled) {
        Logger.d(tag, String.valueOf(enabled));
        if (this.danmakuContext != null) {
            if (enabled) {
                // Enabling clears the whitelist; disabling leaves white as its only color.
                this.danmakuContext.setColorValueWhiteList(new Integer[]{});
            } else {
                this.danmakuContext.setColorValueWhiteList(new Integer[]{Color.WHITE});
            }
        }
    }

    // 暂停
    public void pause() {
        if (this.danmakuView != null) {
            this.danmakuView.hide();
        }
    }

    // 继续
    public void resume() {
        if (this.danmakuView != null) {
            this.danmakuView.show();
        }
    }


    public boolean isDanmakuShown() {
        return danmakuView != null && danmakuView.isShown();
    }

    public void showDanmaku() {
        if (this.danmakuView != null && this.danmakuView.isPrepared()) {
            danmakuView.pause();

        }
    }

    public void hideDanmaku() {
        if (this.danmakuView != null && this.danmakuView.isPrepared() && this.danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }


    public void release() {
        if (this.danmakuView != null) {
            // 需要手动释放
            this.danmakuView.release();
            this.danmakuView = null;
        }
        this.parser = null;
        this.danmakuContext = null;
        // Clearing the singleton makes the next getInstance() build a new manager. An old
        // reference keeps a null view and context, and the null checks in the display methods turn
        // those calls into no-ops.
        instance = null;
    }
}
