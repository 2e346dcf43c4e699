/*
 * Hot-keyword tab strip styled in init, which each of its three constructors calls. Text and
 * indicator gradients start and end on the same focus colour, giving one solid colour. The
 * indicator is 12dp wide and 4dp tall, and the tab side padding depends on screen size.
 */
package com.velreren.video.speaker.search.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.datetime.ColorUtils2;

import io.DensityUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.speaker.util.ScreenUtils2;

/**
 * 自定义搜索热词Tab
 */

public final class HotTabStrip extends PagerSlidingTabStrip{
    private final int FOCUS_COLOR = ColorUtils2.parseColor("#0CCC4C");

    public HotTabStrip(Context context) {
        super(context);
        init();
    }

    public HotTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        mDefaultTabGradientColor = new int[]{FOCUS_COLOR, FOCUS_COLOR};
        setEnableTabGradientColor(true);
        setBoldPosition(-1);
        setEnableIndicatorGradientColor(true);
        setIndicatorGradientStartColor(FOCUS_COLOR);
        setIndicatorGradientEndColor(FOCUS_COLOR);
        setTextColorResource(R.color.login_title_default);

        setSpecialTabPaddingLeft(0, 20, false);

        // The conversion uses the view's own context, which exists here because init runs after
        // the super constructor.
        setIndicatorWidth(DensityUtils.dpToPxWithContext(getContext(), 12.0F));
        setIndicatorHeight(DensityUtils.dpToPxWithContext(getContext(), 4.0F));

        // Large screens get 26dp of left and right tab padding and other screens 14dp; the choice
        // is made once, when the view is built.
        setTabPaddingLeftRight(DensityUtils.dpToPxWithContext(getContext(), ScreenUtils2.isLargeScreen() ? 26.0F : 14.0F));
    }

    /**
     * Both overrides only delegate to the superclass.
     */
    @Override
    protected void setIndicatorLineColor() {
        super.setIndicatorLineColor();
    }

    @Override
    protected void setTextGradientColor(int color) {
        super.setTextGradientColor(color);
    }
}
