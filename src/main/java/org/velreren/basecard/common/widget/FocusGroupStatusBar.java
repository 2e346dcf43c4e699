/*
 * Page indicator that draws one small rounded dot per item on a translucent rounded background,
 * highlighting the dot at mPos. setCount sizes the view and precomputes every dot rectangle;
 * onDraw only paints them. Zero colour fields fall back to the class constants.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.ConfigUtils;

public class FocusGroupStatusBar extends View {

    public static final int BACK_COLOR = Color.argb(66, 0, 0, 0);
    public static final int INACTIVE_COLOR = Color.argb((int) (256 * 0.4f), 255, 255, 255);
    public static final int ACTIVE_COLOR = Color.parseColor("#0bbe06");

    public FocusGroupStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusGroupStatusBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int mCount = 0;
    public int mPos = 0;
    public int mWidth = 0;
    protected int selectedColor = 0;
    protected int unselectedColor = 0;
    protected int mBackColor = 0;

    private Paint paint;
    private RectF rect;
    private List<RectF> rects;

    private void updateWidth() {
        if (mCount <= 1) return;
        // Four dp per dot plus six dp for every gap including both ends, i.e. 10 * count + 6 dp;
        // three dots give 36 dp.
        mWidth = mCount * ConfigUtils.dip2px(getContext(), 4) + (mCount + 1) * ConfigUtils.dip2px(getContext(), 6);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also covers drawing before any setCount above one, when rect and rects are still unset.
        if (mCount <= 1 || mWidth <= 0) return;

        paint.setColor(mBackColor == 0 ? BACK_COLOR : mBackColor);
        canvas.drawRoundRect(rect, ConfigUtils.dip2px(getContext(), 6), ConfigUtils.dip2px(getContext(), 6), paint);

        int rectColor;
        for (int i = 0; i < mCount; i++) {
            if (i == mPos) {
                // A colour of 0 means unset, so a fully transparent custom colour cannot be
                // chosen.
                rectColor = selectedColor != 0 ? selectedColor : ACTIVE_COLOR;
                paint.setColor(rectColor);
            } else {
                rectColor = unselectedColor != 0 ? unselectedColor : INACTIVE_COLOR;
                paint.setColor(rectColor);
            }
            canvas.drawRoundRect(rects.get(i), ConfigUtils.dip2px(getContext(), 2), ConfigUtils.dip2px(getContext(), 2), paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Counts of 0 or 1 hide the bar and keep the previous rects. Requires
     * RelativeLayout.LayoutParams to be set already. The bar is 12dp tall, with dots from 4dp to
     * 8dp on a 10dp pitch.
     */
    public void setCount(int count) {
        if (count <= 1) {
            mCount = count;
            invalidate();
            return;
        }
        mCount = count;
        updateWidth();//updateWidth会用到mCount的数据
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = mWidth;
        params.height = ConfigUtils.dip2px(getContext(), 12);
        setLayoutParams(params);

        // Height is already in pixels here, taken from the 12 dp set just above.
        rect = new RectF(0, 0, mWidth, params.height);
        rects = new ArrayList<>(mCount);
        for (int i = 0; i < mCount; i++) {
            // Dot i spans 6 + 10i to 10(i + 1) dp: with three dots that is 6-10, 16-20 and 26-30,
            // leaving 6 dp at the right edge of 36.
            rects.add(new RectF(
                    ConfigUtils.dip2px(getContext(), 6 + 10 * i),
                    ConfigUtils.dip2px(getContext(), 4),
                    ConfigUtils.dip2px(getContext(), 10 * (i + 1)),
                    ConfigUtils.dip2px(getContext(), 8)
            ));
        }
    }

    /**
     * Position is not range-checked; any value outside 0 to count - 1 leaves every dot inactive.
     */
    public void setPosition(int position) {
        if (mCount <= 1)  return;
        mPos = position;
        invalidate();
    }

}
