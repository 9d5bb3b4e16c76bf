/*
 * Pairs offsets with drawing. getItemOffsets reserves the divider's intrinsic height or width
 * after every child, and onDraw paints the drawable into that space. Any orientation other than
 * LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.zenrovel.lib.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider after each row: below it when vertical (1), to its right when horizontal (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean vertical;
    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.vertical = orientation == LinearLayoutManager.VERTICAL;
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom or right edge gets space, so the first item has nothing before it and
        // the last still has a divider after it. For example, a 2px-high divider adds 2px below
        // each row.
        if (vertical) outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so rows scrolled off screen aren't drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (vertical) {
                // The divider starts at the child's bottom edge, filling the gap from
                // getItemOffsets, and spans the parent's width inside its horizontal padding.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                // The same for horizontal lists: it starts at the child's right edge and spans the
                // height inside the vertical padding.
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
