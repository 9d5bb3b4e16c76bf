/*
 * Event carrying one of four main-tab codes, numbered 0 to 3: home, video, article and mine.
 */
package com.belrofen.ustv.xm.bus.events;

public class MainTabChangeEvent {

    public static final int TAB_HOME = 0;
    public static final int TAB_VIDEO = 1;
    public static final int TAB_ARTICLE = 2;
    public static final int TAB_MINE = 3;

    public int tab;

    public MainTabChangeEvent(int tab) {
        this.tab = tab;
    }
}
