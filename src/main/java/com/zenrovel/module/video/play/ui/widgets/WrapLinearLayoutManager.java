/*
 * A linear layout manager with no added behaviour; the constructor passes context, orientation and
 * the reverse flag straight on.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The discovery list's layout manager.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {
    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
