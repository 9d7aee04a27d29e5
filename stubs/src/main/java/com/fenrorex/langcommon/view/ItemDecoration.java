// Stand-in for the maker's list divider: a line of the given thickness (px) and colour, or the
// given drawable, between the rows (orientation 0: vertical list) or columns (1) of a RecyclerView.
package com.fenrorex.langcommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mDrawable;

    public ItemDecoration(Context context, int orientation, int size, int color, Drawable drawable) {
        mOrientation = orientation;
        mSize = size;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mDrawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == 0) outRect.set(0, 0, 0, mSize);
        else outRect.set(0, 0, mSize, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int l, t, r, b;
            if (mOrientation == 0) {
                l = parent.getPaddingLeft();
                r = parent.getWidth() - parent.getPaddingRight();
                t = child.getBottom();
                b = t + mSize;
            } else {
                t = parent.getPaddingTop();
                b = parent.getHeight() - parent.getPaddingBottom();
                l = child.getRight();
                r = l + mSize;
            }
            if (mDrawable != null) {
                mDrawable.setBounds(l, t, r, b);
                mDrawable.draw(c);
            } else {
                c.drawRect(l, t, r, b, mPaint);
            }
        }
    }
}
