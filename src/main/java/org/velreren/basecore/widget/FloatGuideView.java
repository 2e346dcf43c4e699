/*
 * An overlay that points at an anchor view, optionally dims everything around it, and draws a
 * guide bitmap just above or below it. On the first draw it computes the highlight rectangle and
 * the bitmap rectangle, and then reuses them. With the mask on, it fills the view with the mask
 * color, erases an oval over the anchor and consumes every touch. With the mask off, it draws only
 * the bitmap and consumes touches inside the highlight. An ACTION_UP inside the highlight is
 * passed to the anchor listener with the anchor view as its source, and the overlay then removes
 * itself through hide.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.screen.ScreenUtils;

@SuppressWarnings("unused")
public class FloatGuideView extends View {
    /** 高亮目标的宽高 */
    private RectF highlightRect;
    /** 高亮目标和图标的上下间隙 */
    private int margin;
    /** 是否在高亮目标的上部弹出提示 */
    private boolean showAbove;
    /** 蒙层的颜色 */
    private int maskColor = 0x66000000;
    /** 提示图标的Bitmap */
    private Bitmap guideBitmap;
    /** 提示图标的绘制区域 */
    private RectF bitmapRect;

    /**
     * This is off by default: there is no dimming, and touches outside the highlight pass through
     * to views below.
     */
    private boolean maskEnabled = false;

    private int duration;

    /**
     * onDraw draws nothing while this is null.
     */
    private View mAnchorView;

    private OnClickListener anchorClickListener;

    private Paint mPaint;

    /**
     * The CLEAR mode erases pixels within the saved layer, which is how the oval hole is made.
     */
    private Xfermode clearXfermode;

    /**
     * When set, the highlight grows by 20% of its width and height on each side.
     */
    private boolean expandHighlight;

    /**
     * When set, this is the parent hide removes the overlay from; otherwise hide uses the current
     * parent.
     */
    private FrameLayout containerLayout;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public FloatGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each rectangle is built only while it is null and is then reused on every draw and touch.
     */
    private void computeHighlightLayout() {
        if (highlightRect == null) {
            highlightRect = new RectF();
            int[] location = new int[2];
            mAnchorView.getLocationOnScreen(location);
            final int left = location[0];
            final int right = left + mAnchorView.getWidth();
            final int top = location[1];
            final int bottom = top + mAnchorView.getHeight();

            // The horizontal edges keep their screen coordinates, but the vertical edges are made
            // relative to this view. For example, an anchor top at screen y 500 with this view at
            // screen y 75 gives a highlight top of 425.
            getLocationOnScreen(location);
            highlightRect.left = left;
            highlightRect.right = right;
            highlightRect.top = top - location[1];
            highlightRect.bottom = bottom - location[1];
            if (expandHighlight) {
                // Example: a 100x40 anchor grows by 20 px on the left and right and 8 px on the
                // top and bottom, giving 140x56.
                final float offsetX = highlightRect.width() * 0.2f;
                final float offsetY = highlightRect.height() * 0.2f;
                highlightRect.left = highlightRect.left - offsetX;
                highlightRect.right = highlightRect.right + offsetX;
                highlightRect.top = highlightRect.top - offsetY;
                highlightRect.bottom = highlightRect.bottom + offsetY;
            }
        }

        if (bitmapRect == null && guideBitmap != null) {
            final int bitmapWidth = guideBitmap.getWidth();
            final int bitmapHeight = guideBitmap.getHeight();
            final int centerX = (int) highlightRect.centerX();
            bitmapRect = new RectF();
            // The bitmap is centered on the highlight and then clamped to the view. A 200 px
            // bitmap centered at x 50 would start at -50, so it is moved to span 0 to 200.
            bitmapRect.left = centerX - bitmapWidth / 2f;
            bitmapRect.right = centerX + bitmapWidth / 2f;

            if (bitmapRect.left < 0) {
                bitmapRect.left = 0;
                bitmapRect.right = bitmapWidth;
            } else if (bitmapRect.right > getWidth()) {
                bitmapRect.left = getWidth() - bitmapWidth;
                bitmapRect.right = getWidth();
            }

            // The bitmap sits margin pixels (5 dp by default) away from the highlight edge, on the
            // side chosen by showAbove.
            if (showAbove) {
                bitmapRect.bottom = highlightRect.top - margin;
                bitmapRect.top = bitmapRect.bottom - bitmapHeight;
            } else {
                bitmapRect.top = highlightRect.bottom + margin;
                bitmapRect.bottom = bitmapRect.top + bitmapHeight;
            }
        }
    }

    private void init() {
        margin = ScreenUtils.dip2px(getContext(), 5);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Pending hide callbacks are removed first so that a later timed hide does not run against a
     * detached view.
     */
    public void hide() {
        removeCallbacks(hideRunnable);
        if (containerLayout != null) {
            containerLayout.removeView(this);
        } else if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnchorView == null) {
            return;
        }

        if (maskEnabled) {
            final int width = getWidth();
            final int height = getHeight();
            // The separate layer keeps the CLEAR oval from erasing content drawn beneath this
            // view, and restore composites the layer. Because the bitmap is drawn before the oval,
            // any part of it inside the highlight is erased too.
            canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

            mPaint.setColor(maskColor);
            canvas.drawRect(0, 0, width, height, mPaint);

            computeHighlightLayout();

            if (guideBitmap != null && bitmapRect != null) {
                canvas.drawBitmap(guideBitmap, null, bitmapRect, null);
            }

            if (highlightRect != null) {
                mPaint.setXfermode(clearXfermode);
                canvas.drawOval(highlightRect, mPaint);
            }

            // The xfermode is reset so the next mask fill is not drawn in CLEAR mode.
            mPaint.setXfermode(null);

            canvas.restore();
        } else {
            computeHighlightLayout();
            if (guideBitmap != null && bitmapRect != null) {
                canvas.drawBitmap(guideBitmap, null, bitmapRect, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maskEnabled) {
            if (event.getAction() == MotionEvent.ACTION_UP && highlightRect != null) {
                if (highlightRect.contains(event.getX(), event.getY()) && anchorClickListener != null) {
                    anchorClickListener.onClick(mAnchorView);
                }

                hide();
            }

            return true;
        } else if (highlightRect != null && highlightRect.contains(event.getX(), event.getY())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (anchorClickListener != null) {
                    anchorClickListener.onClick(mAnchorView);
                }

                hide();
            }

            return true;
        }

        return false;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setAnchorViewListener(OnClickListener listener) {
        anchorClickListener = listener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The bitmap rectangle is not rebuilt once computed, so the new margin affects placement only
     * if it is set before the first draw.
     */
    public void setMargin(int margin) {
        this.margin = margin;
        invalidate();
    }

    /**
     * There is no invalidate here; the color is used on the next draw.
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setMaskEnable(boolean enable) {
        maskEnabled = enable;
        invalidate();
    }
}
