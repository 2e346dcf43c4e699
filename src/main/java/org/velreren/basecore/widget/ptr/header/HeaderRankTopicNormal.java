/*
 * Pull-to-refresh header that centres a CircleLoadingView horizontally, reveals it as the content
 * is pulled down and starts its animation once the pull passes the refresh offset. The spinner is
 * laid out 22dp square, and that same size is the refresh threshold handed to the indicator in
 * onInit.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.display.DisplayUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class HeaderRankTopicNormal extends SimplePtrUICallbackView {

    protected final int verticalPadding;
    protected CircleLoadingView loadingView;
    protected final int loadingWidth;
    protected final int headerThresh;
    protected float moreTranslationOffset = 0.0f;
    protected final int offsetToRefresh;

    public HeaderRankTopicNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRankTopicNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadingWidth = DisplayUtils.dip2px(context, 22);
        verticalPadding = 0;
        // With no vertical padding the header threshold equals the spinner width, for example 44px
        // at density 2, and it is also the refresh offset.
        headerThresh = loadingWidth + verticalPadding * 2;
        offsetToRefresh = headerThresh;
        initView(context);
    }

    protected float getMoreTranslation() {
        // Hook that subclasses can override to push the spinner further down once it follows the
        // pull edge.
        return 0.0f + moreTranslationOffset;
    }

    protected void initView(Context context) {

        loadingView = new CircleLoadingView(context);
        loadingView.setPaddingVertical(verticalPadding);
        loadingView.setHeaderThresh(headerThresh);
        loadingView.setLoadingColor(Color.WHITE);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(loadingWidth, headerThresh);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(loadingView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingView.setVisibleHeight(0);
    }

    @Override
    public void onInit(PtrAbstractLayout view, PtrIndicator indicator) {
        super.onInit(view, indicator);
        indicator.setOffsetToRefresh(offsetToRefresh);
    }

    @Override
    public void onPositionChange(boolean isUnderTouched, PtrAbstractLayout.PtrStatus status) {
        final int currentPos = mIndicator.getCurrentPos();

        // startAnimation is called on every position change beyond the threshold, not only when
        // the threshold is first crossed.
        if (mIndicator.isOverRefreshOffset()) {
            loadingView.startAnimation();
        }
        loadingView.setVisibleHeight(currentPos);

        // Once the pull exceeds the spinner's height, the spinner moves with the pull edge: a
        // 100px pull with a 44px spinner gives translationY 56 plus getMoreTranslation(). Below
        // that height it stays at moreTranslationOffset.
        if (currentPos > loadingView.getHeight()) {
            loadingView.setTranslationY(currentPos - loadingView.getHeight() + getMoreTranslation());
        } else {
            loadingView.setTranslationY(moreTranslationOffset);
        }
        invalidate();

    }

    @Override
    public void onReset() {
        // Collapses and resets the spinner so the next pull reveals it from zero height.
        loadingView.setVisibleHeight(0);
        loadingView.reset();
    }

    public void setAnimColor(final int color) {
        loadingView.setLoadingColor(color);
    }
}
