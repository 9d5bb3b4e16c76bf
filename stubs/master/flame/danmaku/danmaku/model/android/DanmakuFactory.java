// Stand-in for DanmakuFlameMaster's DanmakuFactory: makes items of a type, with the on-screen duration the
// context's scroll speed factor gives.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static final long COMMON_DANMAKU_DURATION = 3800;
    public static final long MIN_DANMAKU_DURATION = 4000;
    DanmakuContext context;

    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, context);
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext config) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_SCROLL_LR:
                float factor = config != null ? config.scrollSpeedFactor : 1f;
                return new Item(type, (long) (COMMON_DANMAKU_DURATION * factor));
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_SPECIAL:
                return new Item(type, MIN_DANMAKU_DURATION);
            default:
                return null;
        }
    }

    private static class Item extends BaseDanmaku {
        private final int type;

        Item(int type, long duration) {
            this.type = type;
            this.duration = duration;
        }

        @Override public int getType() {
            return type;
        }
    }
}
