// Stand-in for DanmakuFlameMaster's IDisplayer: the screen metrics a parser sizes items by.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int getWidth();

    int getHeight();

    float getDensity();

    float getScaledDensity();
}
