/*
 * Adds a fixed gap after every list item except the last, and paints that gap in one colour.
 * getItemOffsets reserves the gap on the right side (horizontal) or the bottom side (vertical).
 * onDraw then fills exactly that reserved strip. Both methods must agree on which items get a gap
 * and on which side, or the paint lands outside the reserved space.
 */
package com.valrira.megw.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A space of the given colour between the items of a list of the given orientation. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int space;
    private final Paint paint = new Paint();

    public SpaceItemDecoration(Context context, int orientation, int space, int color) {
        this.orientation = orientation;
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter position is itemCount - 1. For example, with 5 items, positions 0 to 3
        // get a gap and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            // Any orientation value other than HORIZONTAL is handled as vertical.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.right = space;
            } else {
                outRect.bottom = space;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The strip starts at the child's right edge and is space px wide, which matches
                // outRect.right from getItemOffsets.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }
}
