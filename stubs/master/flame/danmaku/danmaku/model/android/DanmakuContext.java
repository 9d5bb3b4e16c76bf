// Stand-in for DanmakuFlameMaster's DanmakuContext: the display settings; DanmakuView shows only the items
// they let through (type visibility, colour white list) at the text scale and transparency set here.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.AlphaValue;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuContext {
    public static final int DANMAKU_STYLE_STROKEN = 2;

    public float scaleTextSize = 1f;
    public int transparency = AlphaValue.MAX;
    public float scrollSpeedFactor = 1f;
    public boolean FTDanmakuVisibility = true, FBDanmakuVisibility = true, R2LDanmakuVisibility = true;
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    private final List<Integer> colorWhiteList = new ArrayList<>();
    private final Display displayer = new Display();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    private DanmakuContext() {
        mDanmakuFactory.context = this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    /**
     * The style and its values are ignored here; the library's context applies them, such as a
     * stroke width for DANMAKU_STYLE_STROKEN.
     */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    /**
     * Ignored here; the library merges duplicate items when this is enabled.
     */
    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float p) {
        scrollSpeedFactor = p;
        return this;
    }

    public DanmakuContext setScaleTextSize(float p) {
        scaleTextSize = p;
        return this;
    }

    /**
     * The per-type line limits are ignored here, as are the on-screen count given to
     * setMaximumVisibleSizeInScreen and the overlap rules given to preventOverlapping; the library
     * enforces all three.
     */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        return this;
    }

    public DanmakuContext setDanmakuTransparency(float p) {
        transparency = (int) (p * AlphaValue.MAX);
        return this;
    }

    public DanmakuContext setFTDanmakuVisibility(boolean visible) {
        FTDanmakuVisibility = visible;
        return this;
    }

    public boolean getFTDanmakuVisibility() {
        return FTDanmakuVisibility;
    }

    public DanmakuContext setFBDanmakuVisibility(boolean visible) {
        FBDanmakuVisibility = visible;
        return this;
    }

    public boolean getFBDanmakuVisibility() {
        return FBDanmakuVisibility;
    }

    public DanmakuContext setR2LDanmakuVisibility(boolean visible) {
        R2LDanmakuVisibility = visible;
        return this;
    }

    public boolean getR2LDanmakuVisibility() {
        return R2LDanmakuVisibility;
    }

    public DanmakuContext setColorValueWhiteList(Integer... colors) {
        colorWhiteList.clear();
        if (colors != null) colorWhiteList.addAll(Arrays.asList(colors));
        return this;
    }

    public List<Integer> getColorValueWhiteList() {
        return colorWhiteList;
    }

    /** Whether these settings let the item show. */
    public boolean isShowable(BaseDanmaku item) {
        switch (item.getType()) {
            case BaseDanmaku.TYPE_FIX_TOP:
                if (!FTDanmakuVisibility) return false;
                break;
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                if (!FBDanmakuVisibility) return false;
                break;
            case BaseDanmaku.TYPE_SCROLL_RL:
                if (!R2LDanmakuVisibility) return false;
                break;
        }
        return colorWhiteList.isEmpty() || colorWhiteList.contains(item.textColor);
    }

    public static class Display implements IDisplayer {
        public int width, height;
        public float density = 1f, scaledDensity = 1f;

        @Override public int getWidth() {
            return width;
        }

        @Override public int getHeight() {
            return height;
        }

        @Override public float getDensity() {
            return density;
        }

        @Override public float getScaledDensity() {
            return scaledDensity;
        }
    }
}
