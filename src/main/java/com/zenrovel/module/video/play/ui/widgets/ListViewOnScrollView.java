/*
 * List that measures to its full content height so an enclosing scroll view scrolls it as a whole,
 * with a public flag telling whether a measure pass is in progress.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewOnScrollView extends ListView {
    public boolean measuring = false;
    
    public ListViewOnScrollView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // measuring stays true from each measure until the following onLayout; Integer.MAX_VALUE
        // >> 2 is the largest size a MeasureSpec's 30-bit size field can hold.
        measuring = true;
        // Measure at full content height so the list does not scroll itself
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}
