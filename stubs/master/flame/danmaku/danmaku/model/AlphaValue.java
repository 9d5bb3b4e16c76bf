// Stand-in for DanmakuFlameMaster's AlphaValue: the alpha range of danmaku.
package master.flame.danmaku.danmaku.model;

public class AlphaValue {
    public static final int MAX = 255;
    public static final int TRANSPARENT = 0;
}
