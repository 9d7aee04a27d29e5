/*
 * Draws a square selector wheel made of three layers: a scaled background image, icon bitmaps for
 * each item drawn on a canvas rotated by mStartAngle, and markers plus labels laid out on an upper
 * half circle from left to right. Callers supply items through setWheelInfos, and each selected
 * index maps to the angle index * (180 / (count - 1)) - 90, so the selection lives in mStartAngle
 * and checkPosition together. Dragging inside the background range turns the wheel by the signed
 * angle swept around the center. Lifting the finger snaps the wheel to the nearest item and
 * reports onCheck, while a tap on a label's hit box selects that item directly and reports
 * onClick. Hit boxes are only produced while drawing, so taps can land only after onMeasure and at
 * least one onDraw have run.
 */
package com.fenrorex.intercom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fenrorex.intercom.R;
import com.fenrorex.logger.Logger;

import java.math.BigDecimal;
import java.util.List;

public class PWheelView extends View {

    /**
     * Monitor held around every invalidate call in onDrawInvalidate; nothing else in the view
     * synchronizes on it.
     */
    private Object lock = new Object();

    /**
     * Values stored in each item's bitmapType, recording whether its cached bitmap was drawn for
     * the unchecked or the checked state.
     */
    private static final int TYPE_UNCHECKED = 0;
    private static final int TYPE_CHECKED = 1;
    /**
     * Reference width in pixels that getDrawWidth scales from.
     */
    private static final float SCREEN_WIDTH = 480.0f;

    /**
     * Side of the square view, set on each measure.
     */
    private int mDrawWidth;

    public PWheelView(Context context) {
        this(context, null);
    }

    public PWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gates the one-time conversion of resource sizes in init, so repeated measures do not scale
     * them a second time.
     */
    private boolean hasMeasured = false;

    /**
     * Forces a square of the smaller measured side (720 by 1000 becomes 720 by 720 with mCenter
     * 360), then rebuilds paints and mRange; init needs mCenter and mDrawWidth to be set first.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mCenter = width / 2;
        mDrawWidth = width;
        setMeasuredDimension(width, width);
        init();
    }

    /**
     * Scales a size given against a 480-pixel layout to the actual square side, e.g. 148 at a
     * 960-pixel side gives 148 * 960 / 480 = 296.
     */
    private float getDrawWidth(float width) {
        return width * mDrawWidth / SCREEN_WIDTH;
    }

    /**
     * Replaces the items without moving mStartAngle or checkPosition; a null list counts as zero
     * items.
     */
    public void setWheelInfos(List<PWheelInfo> infos) {
        this.bitInfos = infos;
        mItemCount = infos != null ? bitInfos.size() : 0;
        onDrawInvalidate();
    }

    /**
     * Also selects item id by turning the wheel to its angle. With five items the step is 180 / 4
     * = 45, so id 0 sits at -90, id 2 at 0 and id 4 at 90. Needs at least two items, since count -
     * 1 is an integer divisor.
     */
    public void setWheelInfos(List<PWheelInfo> infos, int id) {
        this.bitInfos = infos;
        mItemCount = infos != null ? bitInfos.size() : 0;
        int average = 180 / (mItemCount - 1);
        mStartAngle = id * average - 90;
        checkPosition = id;
        onDrawInvalidate();
    }

    /**
     * Uses the same angle rule against the current item count and calls no listener.
     */
    public void setChecked(int id) {
        int average = 180 / (mItemCount - 1);
        mStartAngle = id * average - 90;
        checkPosition = id;
        Logger.i("check position : " + id + " angle : " + mStartAngle + " count : " + mItemCount);
        onDrawInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        drawCanvas();
    }

    /**
     * Composited frame, reallocated at view size on each draw by getFontBitmap.
     */
    private Bitmap fontBitmap;

    private int mItemCount; // 菜单项的个数

    private Canvas mCanvas;
    /**
     * 每个Item的颜色
     */
    private int[] mColors = new int[]{0xffffeb8c, 0xffffe670};

    /**
     * Last touch point, replaced on every move so that each ACTION_MOVE adds only the angle swept
     * since the previous event.
     */
    private float touchX;
    private float touchY;

    /**
     * 绘制的范围
     */
    private RectF mRange = new RectF();

    /**
     * 绘制背景的画笔
     */
    private Paint mArcPaint;
    /**
     * 绘制文本的画笔
     */
    private TextPaint mTextPaint;
    private Paint mPointPaint;
    private Paint mBackColorPaint;


    //锚点角度值
    private volatile float mStartAngle = 0;

    /**
     * view中心点
     */
    private int mCenter;

    /**
     * Items as given by the caller; each carries an icon, a marker bitmap, a label, a cached item
     * bitmap with the check state it was drawn for, and the label hit box set during drawing.
     */
    private List<PWheelInfo> bitInfos;

    /**
     * 绘制范围的宽度
     */
    private float mRangeWidth = 148;
    /**
     * 图标的宽度
     */
    private float mLitterBitWidth = 18;

    private float mTextSize = 20;

    /**
     * Converts the background and thumb dimension resources only on the first call, but recreates
     * the paints and recenters mRange on every measure. mRange is the square of side mRangeWidth
     * centered on mCenter, and it bounds the background, the icon placement, the marker radius and
     * the drag area.
     */
    private void init() {
        if (!hasMeasured) {
            mRangeWidth = getDrawWidth(getResources().getDimension(R.dimen.intercom_wheel_bg_size));
            mLitterBitWidth = getDrawWidth(getResources().getDimension(R.dimen.intercom_wheel_thumb_size));

            mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize / 3,
                    getResources().getDisplayMetrics());
            hasMeasured = true;
        }
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setDither(true);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(getResources().getColor(R.color.intercom_text_color));

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.intercom_pwheel_name_size));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setStrokeWidth(dip2px(1));

        mBackColorPaint = new Paint();
        mBackColorPaint.setAntiAlias(true);
        mBackColorPaint.setDither(true);

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setDither(true);

        // Turns on anti-aliasing and bitmap filtering when drawIconAndText scales an icon into its
        // box.
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        mRange = new RectF(mCenter - mRangeWidth / 2, mCenter - mRangeWidth / 2,
                mCenter + mRangeWidth / 2, mCenter + mRangeWidth / 2);
    }

    /**
     * Background image scaled to mRange once, on the first draw; later size changes keep this
     * first scaling.
     */
    private Bitmap backBitmap;

    /**
     * Returns the item's cached full-view bitmap. It rebuilds the bitmap only when none exists or
     * when the checked state differs from the one it was drawn for, and flipping bitmapType
     * records the new state so the next frame reuses the result.
     */
    private Bitmap getDrawItemBitmap(float angle, int position) {
        boolean needToNew = false;
        PWheelInfo info = bitInfos.get(position);
        if (checkPosition == position && info.getInfo().bitmapType == TYPE_UNCHECKED) {
            needToNew = true;
            info.getInfo().bitmapType = TYPE_CHECKED;
        } else if (checkPosition != position && info.getInfo().bitmapType == TYPE_CHECKED) {
            needToNew = true;
            info.getInfo().bitmapType = TYPE_UNCHECKED;
        }
        if (info.getInfo().itemBitmap != null && !needToNew) {
            Canvas canvas = new Canvas(info.getInfo().itemBitmap);
            canvas.rotate(angle, mCenter, mCenter);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            info.getInfo().itemBitmap = bitmap;
            Canvas canvas = new Canvas(bitmap);
            canvas.rotate(angle, mCenter, mCenter);
            drawIconAndText(position, canvas);
        }
        return info.getInfo().itemBitmap;
    }

    /**
     * The wheel bitmap goes first so that markers and labels paint over it.
     */
    private void drawCanvas() {
        mCanvas.drawBitmap(getFontBitmap(), 0, 0, null);
        drawTextAndPoint(mCanvas);
    }

    private Bitmap getFontBitmap() {
        fontBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fontBitmap);
        if (backBitmap == null) {
            backBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pwheel_bg).copy(Bitmap.Config.ARGB_8888, true);
            Matrix matrix = new Matrix();
            matrix.postScale((mRange.right - mRange.left) / backBitmap.getWidth(), (mRange.bottom - mRange.top) / backBitmap.getHeight());
            backBitmap = Bitmap.createBitmap(backBitmap, 0, 0, backBitmap.getWidth(), backBitmap.getHeight(),
                    matrix, true);
        }
        canvas.drawBitmap(backBitmap, mRange.left, mRange.top, mBackColorPaint);
        // Rotating after the background is drawn keeps the background fixed while every item
        // bitmap turns with the wheel.
        canvas.rotate(mStartAngle, mCenter, mCenter);
        float tmpAngle = 0;
        if (mItemCount > 0) {
            for (int i = 0; i < mItemCount; i++) {
                canvas.drawBitmap(getDrawItemBitmap(tmpAngle, i), 0, 0, null);
            }
        }
        return fontBitmap;
    }

    /**
     * Places markers and then labels on an upper half circle, starting at 270 degrees and stepping
     * 180 / (count - 1). With five items the angles are 270, 315, 360, 405 and 450, and all of
     * them take the second branch. For 270, sin(-90) = -1 and cos(-90) = 0, putting the point one
     * radius left of center; 360 lands straight above the center and 450 straight to its right.
     */
    private void drawTextAndPoint(Canvas canvas) {
        float average = 180 / (mItemCount - 1);
        float range = 270;
        // Markers sit 10 pixels outside the background's edge.
        float radio = (mRange.right - mRange.left) / 2 + dip2px(10);
        float x = 0, y = 0;
        int centet = mCenter;
        for (int i = 0; i < mItemCount; i++) {
            if (range < 90) {
                x = (float) (radio * Math.sin(Math.toRadians(range)));
                y = (float) (radio * Math.cos(Math.toRadians(range)));
                x = x + centet;
                y = centet - y;
            } else {
                x = (float) (radio * Math.sin(Math.toRadians(180 - range)));
                y = (float) (radio * Math.cos(Math.toRadians(180 - range)));
                x = x + centet;
                y = y + centet;
            }
            Bitmap point = bitInfos.get(i).getPoint();
            // Moves from the computed point to the bitmap's top-left corner so the marker is
            // centered on that point.
            x = x - point.getWidth() / 2;
            y = y - point.getHeight() / 2;
            canvas.drawBitmap(point, x, y, mPointPaint);


            range += average;
        }
        // Labels use a second, larger radius that adds 25 plus the first item's marker width, so
        // they clear markers of the same size.
        range = 270;
        int space = 25;
        if (mItemCount > 0) {
            Bitmap point = bitInfos.get(0).getPoint();
            space += point.getWidth();
        }
        radio += dip2px(space);
        for (int i = 0; i < mItemCount; i++) {
            if (range < 90) {
                x = (float) (radio * Math.sin(Math.toRadians(range)));
                y = (float) (radio * Math.cos(Math.toRadians(range)));
                x = x + centet;
                y = centet - y;
            } else {
                x = (float) (radio * Math.sin(Math.toRadians(180 - range)));
                y = (float) (radio * Math.cos(Math.toRadians(180 - range)));
                x = x + centet;
                y = y + centet;
            }
            canvas.drawText(bitInfos.get(i).getText(), x, y + dip2px(10), mTextPaint);

            range += average;
            // A 60 by 60 box centered on the label's anchor point becomes the item's tap target,
            // which onTouchEvent reads.
            float left = x - dip2px(30);
            float right = x + dip2px(30);
            float top = y - dip2px(30);
            float bottom = y + dip2px(30);
            bitInfos.get(i).setRect(new RectF(left, top, right, bottom));
        }
    }


    /**
     * Maps an angle to one of count equal sectors of 360 / count degrees, with sector 0 centered
     * on 0. With four items each sector spans 90 degrees, so 100 falls in sector 1, between 45 and
     * 135. The tests are strict, so an angle exactly on a boundary such as 45 returns -1.
     */
    public int calInExactArea(float startAngle) {
        float size = 360.0f / mItemCount;
        // The double modulo brings negative angles into 0..360: -30 % 360 is -30, and (-30 + 360)
        // % 360 is 330, which lands in sector 0.
        float rotate = (startAngle % 360.0f + 360.0f) % 360.0f;

        for (int i = 0; i < mItemCount; i++) {

            if (i == 0) {
                if (rotate > 360 - size / 2 || rotate < size / 2) {
                    return i;
                }
            } else {
                float from = size * (i - 1) + size / 2;
                float to = from + size;

                if (rotate > from && rotate < to) {
                    return i;
                }
            }
        }
        return -1;
    }

    private PaintFlagsDrawFilter pfd;

    private Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Scales item i's icon by the thumb-to-background ratio of the range width, centers it
     * horizontally and places it near the top of the range. With a range width of 200, y is
     * mCenter - 100 + 25 + 10, that is mCenter - 65.
     */
    private void drawIconAndText(int i, Canvas canvas) {
        float rt = mLitterBitWidth / mRangeWidth;
        int radius = (int) (mRange.right - mRange.left);
        int imgWidth = (int) (radius * rt);
        int x = mCenter;
        int y = (int) ((mCenter - radius / 2 + radius / 2.0f * 1.0f / 4)) + 10;
        Rect rect = new Rect(x - imgWidth / 2, y - imgWidth / 2, x + imgWidth / 2, y + imgWidth / 2);
        canvas.setDrawFilter(pfd);
        canvas.drawBitmap(bitInfos.get(i).getBitmap(), null, rect, mIconPaint);
    }


    /**
     * Set while a drag has rotated the wheel and has not yet been snapped.
     */
    private boolean isLocationChange = false;
    private long timeClick = 500L;
    private long nowClick;

    /**
     * Selected item index, kept in step with mStartAngle by setChecked, checkPosition() and label
     * taps.
     */
    private int checkPosition = 0;
    private OnWheelCheckListener mOnWheelCheckListener;

    /**
     * A release on a label's hit box takes priority: it selects that item, snaps the angle and
     * reports onClick. Other events outside mRange only finish a pending drag by snapping the
     * angle, without updating checkPosition or reporting onCheck. Events inside mRange drive the
     * rotation, and every event is consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            Logger.i("x " + event.getX() + " y " + event.getY());
            for (int i = 0; i < mItemCount; i++) {
                RectF rectF = bitInfos.get(i).getRect();
                // Boxes stay null until the first draw has placed the labels.
                if (rectF != null) {
                    if (rectF.contains(x, y)) {
                        checkPosition = i;
                        mStartAngle = checkPosition * (180 / (mItemCount - 1)) - 90;
                        onDrawInvalidate();
                        if (mOnWheelCheckListener != null)
                            mOnWheelCheckListener.onClick(checkPosition);
                        return true;
                    }

                }
            }
        }

        if (!mRange.contains(event.getX(), event.getY())) {
            if (isLocationChange) {
                isLocationChange = false;
                adjustAngle();
                onDrawInvalidate();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                nowClick = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Signed degrees swept around the center since the last event, positive for
                // clockwise, matching Canvas.rotate.
                float arc = getRoundArc(touchX, touchY, moveX, moveY);
                touchX = moveX;
                touchY = moveY;
                mStartAngle += arc;
                onDrawInvalidate();
                isLocationChange = true;
                break;
            case MotionEvent.ACTION_UP:
                isLocationChange = false;
                // The snap comes before the index is derived, so checkPosition reads an exact
                // multiple of the step.
                adjustAngle();
                checkPosition();
                onDrawInvalidate();
                break;

        }
        return true;
    }

    /**
     * Turns the snapped angle back into an index by truncating (angle + 90) / step: with a step of
     * 45, an angle of 0 gives 2 and 90 gives 4. A negative result leaves both the selection and
     * the listener untouched.
     */
    private void checkPosition() {
        int average = 180 / (mItemCount - 1);
        int position = (int) ((mStartAngle + 90) / average);
        if (position >= 0) {
            checkPosition = position;
            if (mOnWheelCheckListener != null)
                mOnWheelCheckListener.onCheck(checkPosition);
        }
    }

    /**
     * Folds the angle into -90..90 and then snaps it to the nearest item angle. Angles above 90 up
     * to 180 clamp to 90 and larger ones wrap to -90, with the mirror rule for negative angles.
     */
    private void adjustAngle() {
        int average = 180 / (mItemCount - 1);
        mStartAngle = mStartAngle % 360;
        Logger.i("angel : " + mStartAngle);
        if (mStartAngle > 0) {

            if (mStartAngle > 90) {
                if (mStartAngle <= 180) {
                    mStartAngle = 90;
                } else {
                    mStartAngle = -90;
                }
            }
        } else {
            if (mStartAngle < -90) {
                if (mStartAngle >= -180) {
                    mStartAngle = -90;
                } else {
                    mStartAngle = 90;
                }
            }
        }
        Logger.i("new angle : " + mStartAngle);
        // Rounds to whole degrees so that the integer step arithmetic below works on exact values.
        BigDecimal bigDecimal = new BigDecimal(mStartAngle).setScale(0, BigDecimal.ROUND_HALF_UP);
        mStartAngle = bigDecimal.floatValue();
        // Shifts into 0..180 and rounds to the nearest multiple of the step, with halves going up.
        // With step 45, 20 becomes 110; the remainder 20 is below 22, so position stays 2, giving
        // 90 - 90 = 0. An angle of 25 becomes 115, moves to position 3 and gives 45.
        if (mStartAngle != 90 && mStartAngle != -90) {
            mStartAngle += 90;
            int position = (int) (mStartAngle / average);
            int remain = (int) (mStartAngle % average);
            if (remain > 0) {
                position++;
            }
            if (remain > 0 && remain < (average / 2)) {
                position--;
            }
            mStartAngle = position * average;
            mStartAngle -= 90;
        }
    }

    /**
     * Computes the clockwise angle in 0..360 from the top point (mCenter, 0) to the given point,
     * using the law of cosines on the triangle formed by the center, that top point and the touch.
     * When the triangle collapses and the point lies on the vertical center line, the result is 0
     * above center and 180 below; any other collapsed case gives 0.
     */
    private float getRoundArc(float upX, float upY) {
        float arc = 0;
        float originRadius = (float) Math.sqrt(Math.pow(mCenter - mCenter, 2) + Math.pow(0 - mCenter, 2));
        float upRadius = (float) Math.sqrt(Math.pow(upX - mCenter, 2) + Math.pow(upY - mCenter, 2));
        float chord = (float) Math.sqrt(Math.pow(upX - mCenter, 2) + Math.pow(upY - 0, 2));
        if (originRadius + upRadius > chord) {
            arc = (float) (Math.acos((Math.pow(originRadius, 2) + Math.pow(upRadius, 2) - Math.pow(chord, 2)) / (2 * originRadius * upRadius)) * 180 / Math.PI);
            if (upX < mCenter) {
                arc = 360 - arc;
            }
        } else if (upX == mCenter) {
            if (upY < mCenter) {
                arc = 0;
            } else {
                arc = 180;
            }
        }
        return arc;
    }

    /**
     * Finds the unsigned angle at the center between start and end with the law of cosines, then
     * signs it so that clockwise motion on screen is positive. Crossing the top from left to right
     * stays positive, while crossing it right to left, crossing the bottom left to right, moving
     * up on the right half or moving down on the left half turns it negative.
     */
    private float getRoundArc(float startX, float startY, float endX, float endY) {
        float arc = 0;
        float startRadius = (float) Math.sqrt(Math.pow(startX - mCenter, 2) + Math.pow(startY - mCenter, 2));
        float endRadius = (float) Math.sqrt(Math.pow(endX - mCenter, 2) + Math.pow(endY - mCenter, 2));
        float chord = (float) Math.sqrt(Math.pow(startX - endX, 2) + Math.pow(startY - endY, 2));
        if (startRadius + endRadius > chord) {
            arc = (float) (Math.acos((Math.pow(startRadius, 2) + Math.pow(endRadius, 2) - Math.pow(chord, 2)) / (2 * startRadius * endRadius)) * 180 / Math.PI);
            if ((startX <= mCenter && endX >= mCenter) && (startY < mCenter && endY < mCenter)) {
                // clockwise across the top half: the angle keeps its sign
            } else if ((startX >= mCenter && endX <= mCenter) && (startY < mCenter && endY < mCenter)) {
                arc = -arc;
            } else if ((startX <= mCenter && endX >= mCenter) && (startY > mCenter && endY > mCenter)) {
                arc = -arc;
            } else if (endX >= mCenter && startX >= mCenter) {
                if (startY > endY) arc = -arc;

            } else if (endX < mCenter && startX < mCenter) {
                if (startY < endY) arc = -arc;
            }
        }
        // A NaN from acos, such as when a point sits exactly on the center and a radius is zero,
        // fails this test and produces no rotation.
        if (Math.abs(arc) >= 0 && Math.abs(arc) <= 180) return arc;
        return 0;
    }


    /**
     * Truncates only, with no density scaling, so the dp values passed in act as pixels.
     */
    public final int dip2px(float dpValue) {
        return (int) dpValue;
    }

    /**
     * Single redraw path for the setters and for touch handling.
     */
    private void onDrawInvalidate() {
        synchronized (lock) {
            invalidate();
        }
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setOnWheelCheckListener(OnWheelCheckListener listener) {
        this.mOnWheelCheckListener = listener;
    }

    /**
     * onCheck follows a drag release and onClick follows a tap on a label's hit box; both receive
     * the selected index.
     */
    public interface OnWheelCheckListener {
        void onCheck(int position);

        void onClick(int position);
    }
}
