/*
 * Draws a row of GradientDrawable dots in which the selected dot is wider and uses the selected
 * colors, and animates the width and color change when the selection moves. Two PointStatus
 * objects hold the selected and unselected size, colors and radius. initPointSet turns these into
 * drawables and bounds whenever setPointCount runs. setSelect runs an animator from 0 to 1, and on
 * each frame the update listener re-lays the whole row from x 0, interpolating the new and old
 * dots' widths with approachTarget. Colors, heights and radius reach the drawables only through
 * initPointSet, so they must be set before setPointCount.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.DebugUtils;
import org.velreren.basecard.common.utils.ScreenUtils;

/**
 * 带动画的指示器
 */
public class ViewIndicator extends View {
    private static final String TAG = "ViewIndicator";
    public static final int DEFAULT_INDICATOR_GRADIENT_START_COLOR = 0xFF16E05A;
    public static final int DEFAULT_INDICATOR_GRADIENT_END_COLOR = 0xFF16E09D;

    protected static final int DEFAULT_INDICATOR_UNSELECTED_COLOR = 0x33FFFFFF;
    protected static final int DEFAULT_INDICATOR_SELECTED_COLOR = 0xFF0BBE06;

    /**
     * Scratch rect reused by every animation frame while the bounds are recomputed.
     */
    private RectF tempRect = new RectF();

    private float mBaseWidth = ScreenUtils.pxToPx(8);

    private float mBaseHeight = ScreenUtils.pxToPx(8);

    private int pointCount;
    private int select;
    private int oldSelect;

    private int duration = 300;//动画时间

    private float pointSpace = ScreenUtils.pxToPx(8);//确认的点的距离

    private GradientDrawable[] mDrawables = null;
    private float radius = ScreenUtils.pxToPx(20);

    /**
     * Size, colors and radius of the selected dot; the setters below write into whichever instance
     * this field holds.
     */
    private PointStatus mSelectedPointStatus;
    private PointStatus mUnSelectedPointStatus;

    /**
     * Two-color gradient arrays built from the statuses in initPointSet, then reused by animation
     * frames and by setPointSelected.
     */
    private int[] mSelectedColors;//选中颜色
    private int[] mUnSelectedColors;//未选中颜色


    public ViewIndicator(Context context) {
        this(context, null);
    }

    public ViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Interpolated progress from 0 to 1; it drives both width interpolations.
                float approach = valueAnimator.getAnimatedFraction();
                float dl = 0;
                for (int i = 0; i < pointCount; i++) {
                    GradientDrawable gradientDrawable = mDrawables[i];
                    Rect drawRect = gradientDrawable.getBounds();
                    tempRect.set(drawRect);
                    if (i == select) {
                        // At every frame the new and old widths add up to the selected plus
                        // unselected width, so the row's total span stays fixed. With widths 8 and
                        // 20 at progress 0.5, both dots are 14 wide.
                        tempRect.set(0 + dl, (int) tempRect.top,
                                (int) approachTarget(mUnSelectedPointStatus.width, mSelectedPointStatus.width, approach) + dl,
                                (int) tempRect.bottom);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            gradientDrawable.setColors(mSelectedColors);
                        } else {
                            gradientDrawable.setColor(mSelectedPointStatus.startColor);
                        }

                    } else if (i == oldSelect) {
                        tempRect.set(0 + dl, (int) tempRect.top,
                                (int) approachTarget(mSelectedPointStatus.width, mUnSelectedPointStatus.width, approach) + dl,
                                (int) tempRect.bottom);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            gradientDrawable.setColors(mUnSelectedColors);
                        } else {
                            gradientDrawable.setColor(mUnSelectedPointStatus.startColor);
                        }
                    } else {
                        // Every other dot gets the unselected width and keeps its colors; only its
                        // x position shifts.
                        tempRect.set(0 + dl, (int) tempRect.top,
                                (int) (mUnSelectedPointStatus.width + dl),
                                (int) tempRect.bottom);
                    }
                    // dl is the running left edge: each dot's width plus pointSpace, with no gap
                    // after the last dot.
                    dl = dl + tempRect.width();

                    if (i < pointCount - 1)
                        dl = dl + pointSpace;
                    gradientDrawable.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);

                }

                invalidate();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end of a run, reset corrects the two animated dots to their exact target
                // widths about their centers.
                reset();
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

                // When setSelect cancels a run to restart, the new run's frames recompute every
                // bound from x 0, replacing the partial widths.
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        mSelectedPointStatus = new PointStatus();
        mSelectedPointStatus.startColor = DEFAULT_INDICATOR_SELECTED_COLOR;
        mSelectedPointStatus.endColor = DEFAULT_INDICATOR_SELECTED_COLOR;
        mSelectedPointStatus.width = ScreenUtils.pxToPx(20);
        mSelectedPointStatus.height = mBaseHeight;
        mSelectedPointStatus.radius = radius;

        mUnSelectedPointStatus = new PointStatus();
        mUnSelectedPointStatus.startColor = DEFAULT_INDICATOR_UNSELECTED_COLOR;
        mUnSelectedPointStatus.endColor = DEFAULT_INDICATOR_UNSELECTED_COLOR;
        mUnSelectedPointStatus.width = mBaseWidth;
        mUnSelectedPointStatus.height = mBaseHeight;
        mUnSelectedPointStatus.radius = radius;
    }


    private void initPointSet() {
        // A non-positive count drops all drawables and stops the animation; onDraw, reset,
        // setSelect and setPointSelected then return early.
        if (pointCount <= 0) {
            valueAnimator.cancel();
            mDrawables = null;
            return;
        }

        mDrawables = new GradientDrawable[pointCount];

        float dl = 0;

        for (int i = 0; i < pointCount; i++) {
            if (i == select) {
                // The color arrays are rebuilt from the statuses here; the selected array is
                // rebuilt only if select lies in range.
                mSelectedColors = new int[]{mSelectedPointStatus.startColor, mSelectedPointStatus.endColor};
            } else {
                mUnSelectedColors = new int[]{mUnSelectedPointStatus.startColor, mUnSelectedPointStatus.endColor};
            }

            // Every drawable starts with the unselected colors; setPointSelected below recolors
            // the selected one.
            mDrawables[i] = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mUnSelectedColors);
            mDrawables[i].setCornerRadius(radius);
            Rect rect = mDrawables[i].getBounds();

            float width = mUnSelectedPointStatus.width;
            if (i == select) {
                width = mSelectedPointStatus.width;
            }

            // Each bounds rect spans x from dl to dl plus its width and y from 0 to the unselected
            // height. With widths 8 and 20, spacing 8 and dot 1 selected among 3, the rects are
            // 0–8, 16–36 and 44–52, matching the 52 from getSuggestedMinimumWidth.
            rect.set(0 + (int) dl, 0, (int) (0 + width + (int) dl), (int) (0 + mUnSelectedPointStatus.height));
            mDrawables[i].setCornerRadius(mUnSelectedPointStatus.radius);
            dl = dl + rect.width();

            if (i < pointCount - 1)
                dl = dl + pointSpace;
        }

        setPointSelected(this.select);
    }

    /**
     * 复位动画元素
     */
    private void reset() {

        if (mDrawables == null)
            return;

        for (int i = 0; i < pointCount && mDrawables != null; i++) {
            // Only the selected and previous dots are resized, each by half the gap to its target
            // width on each side. For example, width 18 against a target of 20 gives af 1, moving
            // left from 16 to 15 and right from 34 to 35. The int casts drop any fractional part.
            Rect rect = mDrawables[i].getBounds();
            float targetWidth = 0;
            float af = 0;

            if (i == select) {
                targetWidth = rect.width();
                af = (mSelectedPointStatus.width - targetWidth) / 2;

                if (af == 0)
                    continue;

                rect.left = (int) (rect.left - af);
                rect.right = (int) (rect.right + af);
            } else if (i == oldSelect) {
                targetWidth = rect.width();
                af = (mUnSelectedPointStatus.width - targetWidth) / 2;
                rect.left = (int) (rect.left - af);
                rect.right = (int) (rect.right + af);
            }

        }
    }

    /**
     * Recolors only the given index and ignores out-of-range values. On API 16 and above it
     * applies the two-color gradient; below that, a solid start color.
     */
    private void setPointSelected(int select) {
        if (mDrawables == null) {
            return;
        }
        if (select < mDrawables.length && select >= 0) {
            GradientDrawable gradientDrawable = mDrawables[select];

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                gradientDrawable.setColors(mSelectedColors);
            } else {
                gradientDrawable.setColor(mSelectedPointStatus.startColor);
            }
        }
    }

    /**
     * Declared here but initialized with the other field initializers before the constructor body
     * runs, so init() can attach its listeners.
     */
    ValueAnimator valueAnimator = new ValueAnimator();

    /**
     * Linear interpolation: both branches compute originalValue + (targetValue - originalValue) *
     * approach. For example, going from 20 to 8 at 0.25 gives 20 - 12 * 0.25 = 17.
     */
    public float approachTarget(float originalValue, float targetValue, float approach) {
        if (originalValue < targetValue) {
            return originalValue + (targetValue - originalValue) * approach;
        } else {
            return originalValue - (originalValue - targetValue) * approach;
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
            // The drawables use only the unselected height, but measurement reserves the taller of
            // the two.
            float max = Math.max(mSelectedPointStatus.height, mUnSelectedPointStatus.height);

            return (int) Math.max(max, suggestedMinimumHeight);
        } else {
            return super.getSuggestedMinimumHeight();
        }
    }

    @Override
    protected int getSuggestedMinimumWidth() {

        int suggestedMinimumWidth = super.getSuggestedMinimumWidth();
        if (pointCount > 0) {
            // This is the same sum as the laid-out row: every dot at the unselected width, the
            // gaps between them, and one extra width difference for the selected dot.
            float targetWidth = pointCount * mUnSelectedPointStatus.width + pointSpace * (pointCount - 1) +
                    (mSelectedPointStatus.width - mUnSelectedPointStatus.width);
            return Math.max((int) targetWidth, suggestedMinimumWidth);
        } else {
            return super.getSuggestedMinimumWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mDrawables == null) {
            return;
        }

        // Drawables paint in index order at their bounds; no layout happens here.
        for (int i = 0; i < pointCount && mDrawables != null; i++) {

            mDrawables[i].draw(canvas);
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
        // Always rebuilds the drawables, even for an unchanged count, and requests layout because
        // the minimum width depends on the count.
        this.pointCount = pointCount;

        initPointSet();
        requestLayout();
    }

    /**
     * 小圆点高度
     *
     * @param pointHeight 高度
     */
    public void setPointHeight(float pointHeight) {
        PointStatus pointStatus = mSelectedPointStatus;
        // Only the unselected height reaches the drawables, at the next initPointSet; both heights
        // count in measurement.
        mUnSelectedPointStatus.height = pointHeight;
        pointStatus.height = pointHeight;
    }

    public void setPointSelectHeight(float pointSelectHeight) {
        mSelectedPointStatus.height = pointSelectHeight;
    }

    public void setPointSelectWidth(float pointSelectWidth) {
        // Widths are read live by animation frames, by reset and by the next initPointSet;
        // existing bounds stay as they are until one of those runs.
        mSelectedPointStatus.width = pointSelectWidth;
    }

    public void setPointSpace(float pointSpace) {
        this.pointSpace = pointSpace;
    }

    public void setPointUnSelectHeight(float pointUnSelectHeight) {
        mUnSelectedPointStatus.height = pointUnSelectHeight;
    }

    public void setPointUnSelectWidth(float pointUnSelectWidth) {
        mUnSelectedPointStatus.width = pointUnSelectWidth;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Updates both statuses so that the next initPointSet applies the new corner radius.
        mSelectedPointStatus.radius = radius;
        mUnSelectedPointStatus.radius = radius;
    }

    public void setSelect(int select) {
        if (mDrawables == null)
            return;
        // An out-of-range index is reported only in debug builds and is otherwise ignored, so the
        // current selection stays.
        if (select < 0 || select >= mDrawables.length) {
            if (CardContext.isDebug()) {
                DebugUtils.reportError("selectIndex " + select + " is Illegal");
            }
            return;
        }

        if (this.select != select) {
            if (pointCount > 0) {
                //动画开始
                valueAnimator.cancel();
                valueAnimator.setFloatValues(0, 1f);
                valueAnimator.setDuration(duration);
                // Each new run uses the duration from setDuration at this point.
                valueAnimator.start();
            }
            // The selection fields change after start; the animation frames read them to widen the
            // new dot and narrow the old one.
            oldSelect = this.select;
            this.select = select;
        }
    }

    public void setSelectColor(int selectColor) {
        // Color setters change only the status. The drawables' color arrays are rebuilt at the
        // next setPointCount, though below API 16 the frames read startColor live.
        mSelectedPointStatus.startColor = selectColor;
        mSelectedPointStatus.endColor = selectColor;
    }

    public void setSelectEndColor(int selectEndColor) {
        mSelectedPointStatus.endColor = selectEndColor;
    }

    public void setSelectStartColor(int selectStartColor) {
        mSelectedPointStatus.startColor = selectStartColor;
    }

    public void setSelectedPointStatus(PointStatus selectedPointStatus) {
        // Replaces the object as a whole, and later size and color setters write into the new
        // instance. Drawables pick it up at the next setPointCount, while animation frames read
        // its width at once.
        mSelectedPointStatus = selectedPointStatus;
    }

    public void setUnSelectColor(int unSelectColor) {
        mUnSelectedPointStatus.startColor = unSelectColor;
        mUnSelectedPointStatus.endColor = unSelectColor;
    }

    public void setUnSelectEndColor(int unSelectEndColor) {
        mUnSelectedPointStatus.endColor = unSelectEndColor;
    }

    public void setUnSelectStartColor(int unSelectStartColor) {
        mUnSelectedPointStatus.startColor = unSelectStartColor;
    }

    public void setUnSelectedPointStatus(PointStatus unSelectedPointStatus) {
        mUnSelectedPointStatus = unSelectedPointStatus;
    }

    /**
     * An inner, non-static class, so instances are created through a ViewIndicator instance, as in
     * indicator.new PointStatus().
     */
    public class PointStatus {
        public int startColor;
        public int endColor;
        public float width;
        public float height;
        public float radius;
        public int angle;

        public int centerX;
        public int centerY;

        public PointStatus() {

        }
    }
}
