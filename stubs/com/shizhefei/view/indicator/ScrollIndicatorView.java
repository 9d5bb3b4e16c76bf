// Stand-in for ViewPagerIndicator's ScrollIndicatorView: a scrollable row of tab views with the selected one underlined.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout mTabs;
    private final Paint mBarPaint = new Paint();
    private int mCurrent = -1;
    IndicatorViewPager mPresenter;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mBarPaint.setColor(Color.rgb(0xE8, 0x43, 0x3B));
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        mTabs.removeAllViews();
        mCurrent = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View tab = adapter.getViewForTab(i, null, mTabs);
            tab.setOnClickListener(v -> {
                if (mPresenter != null) mPresenter.setCurrentItem(index, true);
            });
            mTabs.addView(tab);
        }
    }

    void setCurrentItem(int item) {
        if (item < 0 || item >= mTabs.getChildCount()) return;
        mCurrent = item;
        for (int i = 0; i < mTabs.getChildCount(); i++) mTabs.getChildAt(i).setSelected(i == item);
        final View tab = mTabs.getChildAt(item);
        post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCurrent >= 0 && mCurrent < mTabs.getChildCount()) {
            View tab = mTabs.getChildAt(mCurrent);
            float h = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), mBarPaint);
        }
    }
}
