/*
 * Event carrying an article sort order, HOTEST or LATEST, which NewsFragment turns into a
 * radio-button selection.
 */
package com.belrofen.ustv.xm.bus.events;

public class ArticleFilterEvent {

    public static final int HOTEST = 0;
    public static final int LATEST = 1;

    public ArticleFilterEvent(int order) {
        this.order = order;
    }

    public int order;
}
