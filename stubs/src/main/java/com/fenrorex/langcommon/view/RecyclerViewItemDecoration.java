// Stand-in for the maker's grid divider builder: spaces grid cells by the given spacing and draws
// lines of the given colour and thickness around them (each side when made visible).
package com.fenrorex.langcommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mThickness;
    private final boolean mTop, mBottom, mLeft, mRight;
    private final int mHSpacing, mVSpacing;

    private RecyclerViewItemDecoration(Builder b) {
        mPaint.setColor(b.color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(b.thickness);
        mThickness = b.thickness;
        mTop = b.top;
        mBottom = b.bottom;
        mLeft = b.left;
        mRight = b.right;
        mHSpacing = b.hSpacing;
        mVSpacing = b.vSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHSpacing / 2, mVSpacing / 2, mHSpacing - mHSpacing / 2, mVSpacing - mVSpacing / 2);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        float h = mThickness / 2f;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            float l = v.getLeft() - h, t = v.getTop() - h, r = v.getRight() + h, b = v.getBottom() + h;
            if (mTop) c.drawLine(l, t, r, t, mPaint);
            if (mBottom) c.drawLine(l, b, r, b, mPaint);
            if (mLeft) c.drawLine(l, t, l, b, mPaint);
            if (mRight) c.drawLine(r, t, r, b, mPaint);
        }
    }

    public static class Builder {
        private int color;
        private int thickness = 1;
        private boolean top, bottom, left, right;
        private int hSpacing, vSpacing;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder gridTopVisible(boolean visible) {
            this.top = visible;
            return this;
        }

        public Builder gridBottomVisible(boolean visible) {
            this.bottom = visible;
            return this;
        }

        public Builder gridLeftVisible(boolean visible) {
            this.left = visible;
            return this;
        }

        public Builder gridRightVisible(boolean visible) {
            this.right = visible;
            return this;
        }

        public Builder gridHorizontalSpacing(int spacing) {
            this.hSpacing = spacing;
            return this;
        }

        public Builder gridVerticalSpacing(int spacing) {
            this.vSpacing = spacing;
            return this;
        }

        public RecyclerViewItemDecoration create() {
            return new RecyclerViewItemDecoration(this);
        }
    }
}
