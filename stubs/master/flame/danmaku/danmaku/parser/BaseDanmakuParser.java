// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: the base a project parser extends; parse() runs once,
// on the first getDanmakus().
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected DanmakuTimer mTimer = new DanmakuTimer();
    protected int mDispWidth, mDispHeight;
    protected float mDispDensity, mScaledDensity;
    protected IDisplayer mDisp;
    protected DanmakuContext mContext;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        mDisp = disp;
        if (disp != null) {
            mDispWidth = disp.getWidth();
            mDispHeight = disp.getHeight();
            mDispDensity = disp.getDensity();
            mScaledDensity = disp.getScaledDensity();
        }
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        if (mDisp == null && config != null) setDisplayer(config.getDisplayer());
        return this;
    }

    public DanmakuTimer getTimer() {
        return mTimer;
    }

    public IDanmakus getDanmakus() {
        // The library also resets the factory's duration data before parse() and updates it
        // afterwards; this stub only parses and releases the source.
        if (mDanmakus == null) {
            mDanmakus = parse();
            if (mDataSource != null) mDataSource.release();
            mDataSource = null;
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();

    public void release() {
        if (mDataSource != null) mDataSource.release();
        mDataSource = null;
    }
}
