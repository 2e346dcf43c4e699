/*
 * Pull-to-refresh header that shows a Lottie animation and an optional solid fill over the area
 * the pull has revealed. The pull layout drives it through its callbacks: onInit pushes the
 * refresh threshold and pull limit into the shared PtrIndicator, and onPrepare shows the animation
 * at progress 0. onPositionChange scales the animation with the pull and forwards the position to
 * an optional PullCallback, onBeginRefresh loops part of it, and the completion and reset
 * callbacks hide it again. The threshold and limit setters only reach the indicator if they are
 * called before onInit.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.velreren.baselib.utils.display.DisplayUtils;

import org.velreren.basecore.widget.ptr.header.callback.PullCallback;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class HeaderOutLoading extends SimplePtrUICallbackView {

    private PullCallback pullCallback;
    protected LottieAnimationView lottieView;
    protected float maxPullOffset;
    protected int mBackgroundColor = Color.WHITE;

    private int topMargin = 0;
    protected int offsetToRefresh;

    public HeaderOutLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderOutLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default pull distance that triggers a refresh, 52dp in pixels; onPositionChange also
        // uses it as the distance at which the animation reaches full scale.
        offsetToRefresh = DisplayUtils.dip2px(context, 52);
        initView(context);
    }

    protected void initView(Context context) {
        // Clears the will-not-draw flag so that onDraw runs and the background fill can be
        // painted.
        setWillNotDraw(false);
    }

    private void drawBackground(Canvas canvas, int offset) {
        // White doubles as no fill: the default color paints nothing, so
        // setLocalBackgroundColor(Color.WHITE) turns the fill off.
        if (mBackgroundColor != Color.WHITE) {
            ColorDrawable mHeaderBg = new ColorDrawable(mBackgroundColor);
            mHeaderBg.setBounds(0, 0, canvas.getWidth(), offset);
            mHeaderBg.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndicator != null && mIndicator.getCurrentPos() > 0) {
            canvas.save();
            int offset = mIndicator.getCurrentPos();
            if (offset < 0) {
                offset = 0;
            }
            // Clips to the strip from the top down to the pull position, so the fill covers only
            // the revealed area; restore() removes the clip before super.onDraw.
            canvas.clipRect(0, 0, canvas.getWidth(), offset);
            drawBackground(canvas, offset);

            canvas.restore();
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hideLottieView();
    }


    private void hideLottieView() {
        if (lottieView == null) {
            return;
        }
        lottieView.setVisibility(INVISIBLE);
        lottieView.cancelAnimation();
    }

    @Override
    public void onInit(PtrAbstractLayout view, PtrIndicator indicator) {
        super.onInit(view, indicator);
        mIndicator.setOffsetToRefresh(offsetToRefresh);
        // A limit given through setMaxPullOffset before onInit overrides the indicator's own
        // limit; otherwise the field takes the indicator's value, so the value later passed to
        // PullCallback matches the indicator.
        if (maxPullOffset > 0) {
            mIndicator.setMaxPullOffset(maxPullOffset);
        }
        maxPullOffset = mIndicator.getMaxPullOffset();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        if (lottieView == null) {
            return;
        }
        lottieView.setVisibility(VISIBLE);
        // The animation is raised above sibling views and rewound to the start each time a pull
        // begins.
        lottieView.bringToFront();
        lottieView.setProgress(0f);
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        if (lottieView == null) {
            return;
        }
        // loop only the middle segment of the animation while refreshing
        lottieView.playAnimation();
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        // Playback is limited to the 0.274–0.5144 progress window; onReset restores the full 0–1
        // range so the next pull plays from the whole animation.
        lottieView.setMinAndMaxProgress(0.274f, 0.5144f);

    }

    @Override
    public void onComplete(String hint) {
        super.onComplete(hint);
        hideLottieView();
    }

    @Override
    public void onComplete(String hint, int bussiness) {
        super.onComplete(hint, bussiness);
        hideLottieView();
    }

    @Override
    public void onReset() {
        super.onReset();
        hideLottieView();
        if (lottieView != null) {
            lottieView.setMinAndMaxProgress(0.0f, 1f);
        }
    }

    @Override
    public void onPositionChange(boolean isUnderTouched, PtrAbstractLayout.PtrStatus status) {
        final int currentPos = mIndicator.getCurrentPos();
        final int threshold = offsetToRefresh;
        // Scale grows linearly to 0.5 at the refresh threshold and stays there: with a 156px
        // threshold, a 78px pull gives 78*0.5/156 = 0.25, and any pull of 156px or more gives 0.5.
        float percent = Math.min(currentPos * 0.5f / threshold, 0.5f);
        if (lottieView != null) {
            lottieView.setScale(percent);
        }
        if (pullCallback != null) {
            pullCallback.onPull(currentPos, (int) maxPullOffset, isUnderTouched, status);
        }
        // Redraws so that onDraw resizes the fill to the new pull position.
        invalidate();
    }

    public void setAnimColor(final int color) {
        if (lottieView == null) {
            return;
        }

        // The "**" key path matches every layer, and SRC_ATOP recolors the pixels each layer draws
        // with the given color while keeping their shape.
        lottieView.addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {

                        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                }
        );


    }


    public void setLocalBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setPullCallback(PullCallback callback) {
        this.pullCallback = callback;
    }


    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }


    public void setMaxPullOffset(int iPx) {
        this.maxPullOffset = iPx;
    }

    public void setOffsetToRefresh(int threshold) {
        this.offsetToRefresh = threshold;
    }

}
