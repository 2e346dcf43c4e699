/*
 * Shows a CircleLoadingView as a pull-to-refresh header that is uncovered as the list is pulled.
 * The constructor fixes the sizes and then calls initView, which subclasses may override. onInit
 * gives maxPullOffset to the shared indicator, onPositionChange reveals and moves the loading view
 * according to the indicator's current position, and onReset collapses it.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;

import io.DensityUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class HeaderView extends SimplePtrUICallbackView {

    protected CircleLoadingView loadingView;
    protected int maxPullOffset;
    protected int loadingWidth;
    protected final int loadingPadding;
    protected int refreshThreshold;
    protected float baseTranslation = 0;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.maxPullOffset = DensityUtils.dpToPx(context, 52);
        this.loadingWidth = DensityUtils.dpToPx(context, 22);
        this.loadingPadding = DensityUtils.dpToPx(context, 15);
        // The threshold is the loading view plus padding on both sides: 22dp + 2 x 15dp = 52dp.
        this.refreshThreshold = loadingWidth + loadingPadding * 2;

        // Runs last, so an override sees the sizes set above. An override runs before its own
        // class's field initializers.
        initView(context);
    }

    protected float getMoreTranslation() {
        return baseTranslation + 0;
    }

    protected void initView(Context context) {
        loadingView = new CircleLoadingView(context);

        loadingView.setPaddingVertical(loadingPadding);
        loadingView.setHeaderThresh(refreshThreshold);

        LayoutParams lp = new LayoutParams(loadingWidth, refreshThreshold);
        lp.addRule(CENTER_HORIZONTAL);
        addView(loadingView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (loadingView != null) {
            loadingView.setVisibleHeight(0);
        }
    }


    @Override
    public void onInit(PtrAbstractLayout layout, PtrIndicator indicator) {
        super.onInit(layout, indicator);

        // Gives this header's pull limit to the indicator shared with the layout.
        indicator.setMaxOffset(maxPullOffset);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        final int pos = mIndicator.getCurrentPos();
        // Only an update that leaves position 0 starts the pull animation.
        if (mIndicator.justLeftStart()) {
            loadingView.onPullStart();
        }

        loadingView.setVisibleHeight(pos);
        // Once the pull is larger than the view's height, the view follows the pull edge: height
        // 52 and pos 80 move it by 28 plus getMoreTranslation.
        if (pos > loadingView.getHeight()) {
            loadingView.setTranslationY(pos - loadingView.getHeight() + getMoreTranslation());
        } else {
            loadingView.setTranslationY(baseTranslation);
        }

        invalidate();
    }


    @Override
    public void onReset() {
        loadingView.setVisibleHeight(0);
        loadingView.reset();
    }

    public void setAnimColor(int color) {
        loadingView.setLoadingColor(color);
    }
}
