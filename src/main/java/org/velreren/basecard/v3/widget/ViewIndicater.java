/*
 * Draws a row of rounded-rect dots, one of them wider and filled with the selected paint, and
 * animates the width swap when the selection moves. setPointCount creates one RectF per dot, and
 * initPointSet lays the dots out. setSelect starts a ValueAnimator, and onDraw applies its
 * per-frame increments to the rects in place, widening the new dot and narrowing the old one on
 * both sides. Whenever no animation runs, onDraw calls reset to snap every rect to its final width
 * around its current center. Because positions are set only in initPointSet, sizes and spacing
 * must be set before setPointCount for them to reach the layout.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.ScreenUtils;

/**
 * 带动画的指示器
 */
public class ViewIndicater extends View {
    private static final String TAG = "ViewIndicater";

    private float radius = ScreenUtils.pxToPx(6);

    private float pointSelectWidth = ScreenUtils.pxToPx(14);
    /**
     * Captured from radius at construction; a later setRadius does not change it.
     */
    private float pointUnSelectWidth = radius;

    private float pointSelectHeight = radius;
    private float pointUnSelectHeight = radius;

    private int pointCount;
    private int select;
    /**
     * Index of the dot selected before the last setSelect; onDraw narrows this dot while the
     * animator runs.
     */
    private int oldSelect;

    private int selectColor = 0xff23d41e;
    private int unSelectColor = 0x33ffffff;

    private int duration = 300;//动画时间
    /**
     * Derived as the current animated value minus the previous one, so it is a per-frame delta
     * rather than a running total.
     */
    private float animationDf;//选中元素一边宽度的变化值
    /**
     * Last animated value seen; reset to 0 at animation start so the first delta is measured from
     * 0.
     */
    private float animationOldF;//上一个选中元素变化值叠加

    private float pointSpace = ScreenUtils.pxToPx(8);//确认的点的距离

    /**
     * One rect per dot, indexed like the dots; refilled by setPointCount and positioned by
     * initPointSet.
     */
    ArrayList<RectF> rectFArrayList = new ArrayList<>();

    Paint selectPaint = new Paint();
    Paint unSelectPaint = new Paint();

    public ViewIndicater(Context context) {
        this(context, null);
    }

    public ViewIndicater(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewIndicater(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (float) valueAnimator.getAnimatedValue();
                // Summed over a run, the deltas equal the animator's end value, which is half the
                // width difference, so each side moves by exactly that amount in total.
                animationDf = f - animationOldF;
                animationOldF = f;

                invalidate();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animationOldF = 0f;
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // The redraw reaches onDraw with the animator stopped, so reset brings the widths
                // to their targets.
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

                // As at the end, the next onDraw finishes the widths through reset.
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        selectPaint.setColor(selectColor);
        selectPaint.setAntiAlias(true);
        unSelectPaint.setColor(unSelectColor);
        unSelectPaint.setAntiAlias(true);
    }

    /**
     * Places each dot in a slot pointSelectWidth wide that starts at
     * i*(pointSpace+pointUnSelectWidth); the selected rect fills its slot and an unselected one is
     * centered by half the width difference. With widths 6 and 14 and spacing 8, selecting dot 0
     * gives rects 0–14, 18–24 and 32–38, whose centers 7, 21 and 35 stay 14 apart, so resizing
     * about the center keeps the spacing even.
     */
    private void initPointSet() {
        float dfWidth = pointSelectWidth - pointUnSelectWidth;

        float dfWidthRadio = dfWidth / 2;

        for (int i = 0; i < pointCount; i++) {
            RectF rectF = rectFArrayList.get(i);
            if (i == select) {
                rectF.left = pointSpace * i + i * pointUnSelectWidth;
                rectF.right = rectF.left + pointSelectWidth;

                // top is never assigned, so it stays at the RectF default of 0 and every dot hangs
                // from the view's top edge.
                rectF.bottom = rectF.top + pointSelectHeight;
            } else {
                rectF.left = pointSpace * i + dfWidthRadio + i * pointUnSelectWidth;
                rectF.right = rectF.left + pointUnSelectWidth;

                rectF.bottom = rectF.top + pointUnSelectHeight;
            }
        }
    }

    /**
     * 复位动画元素
     */
    private void reset() {
        // Snaps the selected rect to pointSelectWidth and every other one to pointUnSelectWidth.
        // It adds or removes half the difference on each side, so the center stays put. Runs from
        // onDraw whenever no animation is active, which also completes a cancelled one, even one
        // whose previous point is no longer oldSelect.
        for (int i = 0; i < pointCount; i++) {
            RectF rectF = rectFArrayList.get(i);
            float targetWidth = 0;
            float af = 0;
            if (i == select) {
                // For example, with a selected width of 14 and a current width of 10, af is 2, so
                // left moves 2 outward and right moves 2 outward.
                targetWidth = rectF.width();
                af = (pointSelectWidth - targetWidth) / 2;

                if (af == 0)
                    continue;

                rectF.left = rectF.left - af;
                rectF.right = rectF.right + af;
            } else {
                targetWidth = rectF.width();
                af = (pointUnSelectWidth - targetWidth) / 2;
                rectF.left = rectF.left - af;
                rectF.right = rectF.right + af;
            }
        }
    }

    public int getPointCount() {
        return pointCount;
    }

    public int getSelect() {
        return select;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        if (pointCount > 0) {
            int suggestedMinimumHeight = super.getSuggestedMinimumHeight();
            float max = Math.max(pointSelectHeight, pointUnSelectHeight);

            // The cast truncates a fractional height, so 6.5 becomes 6.
            return (int) Math.max(max, suggestedMinimumHeight);
        } else {
            return super.getSuggestedMinimumHeight();
        }
    }

    @Override
    protected int getSuggestedMinimumWidth() {

        int suggestedMinimumWidth = super.getSuggestedMinimumWidth();
        if (pointCount > 0) {
            // With 3 dots, widths 6 and 14 and spacing 8, this is 18 + 16 + 8 = 42, exactly where
            // the last slot laid out by initPointSet ends.
            float targetWidth = pointCount * pointUnSelectWidth + pointSpace * (pointCount - 1) + (pointSelectWidth - pointUnSelectWidth);
            return Math.max((int) targetWidth, suggestedMinimumWidth);
        } else {
            return super.getSuggestedMinimumWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once the animator stops, the leftover delta is cleared so it is not applied again on
        // later draws.
        if (!valueAnimator.isRunning()) {
            animationDf = 0;
            reset();
        }

        for (int i = 0; i < pointCount; i++) {
            RectF rectF = rectFArrayList.get(i);

            float realRadius = radius;
            Paint paint = unSelectPaint;
            if (i == select) {
                // A negative inset widens the rect by animationDf on each side. The delta is
                // applied once per onDraw call, on top of the width the rect already has.
                rectF.inset(-animationDf, 0);
                paint = selectPaint;
            } else if (i == oldSelect) {
                rectF.inset(animationDf, 0);
            }

            canvas.drawRoundRect(rectF, realRadius, realRadius, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always takes exactly its suggested minimum size.
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();

        setMeasuredDimension(width, height);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPointCount(int pointCount) {
        if (pointCount != this.pointCount) {
            this.pointCount = pointCount;
            // Rects are recreated only when the count changes, so repeating the same count keeps
            // the current layout.
            rectFArrayList.clear();
            for (int i = 0; i < pointCount; i++) {
                RectF rectF = new RectF();
                rectFArrayList.add(rectF);
            }

            initPointSet();
            // Only a redraw is requested here; the new minimum width is picked up at the next
            // measure pass.
            invalidate();
        }
    }

    /**
     * 小圆点高度
     *
     * @param pointHeight 高度
     */
    public void setPointHeight(float pointHeight) {
        // Heights are read only by initPointSet and by measurement, so they reach the rects at the
        // next setPointCount.
        pointSelectHeight = pointHeight;
        pointUnSelectHeight = pointHeight;
    }

    public void setPointSelectHeight(float pointSelectHeight) {
        this.pointSelectHeight = pointSelectHeight;
    }

    public void setPointSelectWidth(float pointSelectWidth) {
        // Like the other size setters, this changes no rect directly. reset resizes dots about
        // their current centers on the next idle draw, while positions change only in
        // initPointSet.
        this.pointSelectWidth = pointSelectWidth;
    }

    public void setPointSpace(float pointSpace) {
        this.pointSpace = pointSpace;
    }

    public void setPointUnSelectHeight(float pointUnSelectHeight) {
        this.pointUnSelectHeight = pointUnSelectHeight;
    }

    public void setPointUnSelectWidth(float pointUnSelectWidth) {
        this.pointUnSelectWidth = pointUnSelectWidth;
    }

    public void setRadius(float radius) {
        // Used as the corner radius in onDraw and as the gradient height in
        // setSelectColorGradient.
        this.radius = radius;
    }

    /**
     * Any index is accepted; one outside 0..pointCount-1 matches no rect, so no dot is drawn with
     * the selected paint. With no dots, the index is stored without starting an animation.
     */
    public void setSelect(int select) {
        if (this.select != select) {
            if (pointCount > 0) {
                //动画开始
                valueAnimator.cancel();

                float defalutWidth = pointSelectWidth - pointUnSelectWidth;
                // The run goes from 0 to half the width difference, which is the total distance
                // each side of the two dots moves.
                valueAnimator.setFloatValues(0, defalutWidth / 2);
                valueAnimator.setDuration(duration);
                valueAnimator.start();
            }
            // These are assigned after start; the onDraw calls that follow see the new pair.
            oldSelect = this.select;
            this.select = select;
        }
    }


    public void setSelectColor(int selectColor) {
        if (this.selectColor != selectColor) {
            this.selectColor = selectColor;

            selectPaint.setColor(selectColor);
        }
    }

    /**
     * 设置渐变色
     */
    public void setSelectColorGradient(int startColor, int endColor) {
        if (selectPaint != null) {
            LinearGradient axisGradient =
                    new LinearGradient(0, 0, 0, 2 * radius, startColor, endColor, Shader.TileMode.CLAMP);
            selectPaint.setShader(axisGradient);
        }
    }

    public void setUnSelectColor(int unSelectColor) {
        if (this.unSelectColor != unSelectColor) {
            this.unSelectColor = unSelectColor;

            unSelectPaint.setColor(unSelectColor);

        }
    }

    /**
     * Declared last but initialized with the other field initializers before the constructor body
     * runs, so init() can attach its listeners.
     */
    ValueAnimator valueAnimator = new ValueAnimator();
}
