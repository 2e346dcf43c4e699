/*
 * Tab strip that gets one fixed style from init, which each of its four constructors calls. Tab
 * text and indicator use gradients whose start and end are the same focus colour, so each renders
 * as that single colour. The indicator is 20dp by 2dp, and tabs get 20dp of left and right
 * padding.
 */
package com.velreren.video.speaker.search.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.datetime.ColorUtils2;

import io.DensityUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.PagerSlidingTabStrip;

public final class EpisodeTopSlideTab extends PagerSlidingTabStrip {
    private final int FOCUS_COLOR = ColorUtils2.parseColor("#0CCC4C");
    private final int UN_FOCUS_COLOR = ColorUtils2.parseColor("#FFFFFF");

    public EpisodeTopSlideTab(Context context) {
        super(context);
        init();
    }

    public EpisodeTopSlideTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpisodeTopSlideTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EpisodeTopSlideTab(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        init();
    }

    /**
     * Runs after the superclass constructor, so these setters replace whatever values that
     * constructor left in place. Sizes are given in dp and converted to pixels once, here.
     */
    public final void init() {
        mDefaultTabGradientColor = new int[]{FOCUS_COLOR, FOCUS_COLOR};
        setEnableTabGradientColor(true);
        setBoldPosition(-1);
        setEnableIndicatorGradientColor(true);
        setIndicatorGradientStartColor(FOCUS_COLOR);
        setIndicatorGradientEndColor(FOCUS_COLOR);
        setTextColorResource(R.color.login_title_default);
        setIndicatorWidth(DensityUtils.dpToPx(20.0F));
        setIndicatorHeight(DensityUtils.dpToPx(2.0F));

        setTabPaddingLeftRight(DensityUtils.dpToPx(20.0F));
    }

    /**
     * Both overrides only delegate to the superclass and leave its behaviour unchanged.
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
