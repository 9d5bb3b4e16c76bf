/*
 * A grid layout manager that adds nothing to GridLayoutManager; the constructor only passes on the
 * context and column count.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid of the discovery list; it sits inside that list and takes the height of its rows.
 */
public class WrapGridLayoutManager extends GridLayoutManager {
    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
