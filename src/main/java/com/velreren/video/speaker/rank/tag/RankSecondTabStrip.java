/*
 * Sets up a PagerSlidingTabStrip as a second-level rank tab row with focus-colour gradients and
 * larger selected text. Every constructor calls super and then init, so each inflation path gets
 * the same styling.
 */
package com.velreren.video.speaker.rank.tag;

import android.content.Context;
import android.util.AttributeSet;

import app.datetime.ColorUtils2;

import io.DensityUtils;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

public final class RankSecondTabStrip extends PagerSlidingTabStrip {
    private final int FOCUS_COLOR = ColorUtils2.parseColor("#0CCC4C");
    private final int UN_FOCUS_COLOR = ColorUtils2.parseColor("#FFFFFF");

    public RankSecondTabStrip(Context context) {
        super(context);
        init();
    }

    public RankSecondTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankSecondTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RankSecondTabStrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        // Both gradient stops are the focus colour, so the enabled tab gradient and indicator
        // gradient render as one flat colour rather than a fade.
        int[] mTabGradientColors = new int[]{FOCUS_COLOR, FOCUS_COLOR};
        mDefaultTabGradientColor = mTabGradientColors;
        setEnableTabGradientColor(true);
        setEnableIndicatorGradientColor(true);
        setIndicatorGradientStartColor(FOCUS_COLOR);
        setIndicatorGradientEndColor(FOCUS_COLOR);
        setBoldPosition(-1);
        setTextColorResource(org.velreren.android.video.ui.account.R.color.login_title_default);
        // The sizes are converted from dp to pixels for this view's context, so the selected tab
        // text at 24dp stays larger than the others at 20dp on any screen density.
        setDefaultSelectedTabTextSize(DensityUtils.dpToPx(getContext(), 24f));
        setTextSize(DensityUtils.dpToPx(getContext(), 20f));
        setTabPaddingLeftRight(DensityUtils.dpToPx(getContext(), 13.5f));
    }

}
