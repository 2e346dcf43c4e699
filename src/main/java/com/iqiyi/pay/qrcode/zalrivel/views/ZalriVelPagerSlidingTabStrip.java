/*
 * Styles the shared tab strip with large text, a short thick indicator and wide tab padding, all
 * given in dp and converted to pixels. Both tab text and indicator use a two-colour gradient. The
 * first tab gets one colour pair and every other tab gets the second pair, chosen again whenever
 * the indicator or the text gradient is refreshed.
 */
package com.iqiyi.pay.qrcode.zalrivel.views;

import android.content.Context;
import android.util.AttributeSet;

import app.datetime.ColorUtils2;
import app.resourceids.ColorIds;

import io.DensityUtils;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

public final class ZalriVelPagerSlidingTabStrip extends PagerSlidingTabStrip {

    /**
     * The first pair is used when tab 0 is selected; the alt pair is used for any other tab.
     */
    private final int gradientStartColor = ColorUtils2.parseColor("#F3CFA0");
    private final int gradientEndColor = ColorUtils2.parseColor("#D8A561");
    private final int altGradientStartColor = ColorUtils2.parseColor("#FFE7D4");
    private final int altGradientEndColor = ColorUtils2.parseColor("#D3B4A1");

    public ZalriVelPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZalriVelPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        // Seeded before the gradient flags are enabled, so the first draw already has colours.
        mDefaultTabGradientColor = new int[]{gradientStartColor, gradientEndColor};

        setEnableTabGradientColor(true);
        setEnableIndicatorGradientColor(true);
        setIndicatorGradientStartColor(gradientStartColor);
        setIndicatorGradientEndColor(gradientEndColor);
        setTextSize(DensityUtils.dpToPx(getContext(), 22.0F));
        setDefaultSelectedTabTextSize(DensityUtils.dpToPx(getContext(), 22.0F));
        setTextColorResource(ColorIds.zalriVelTabText);
        setIndicatorWidth(DensityUtils.dpToPx(getContext(), 20.0F));
        setIndicatorHeight(DensityUtils.dpToPx(getContext(), 4.0F));
        setTabPaddingLeftRight(DensityUtils.dpToPx(getContext(), 45.0F));
    }

    @Override
    protected void setIndicatorLineColor() {
        super.setIndicatorLineColor();

        // The parent sets its own colours first, and this override then replaces them according to
        // the selected tab.
        if (mCurrentSelectedPosition == 0) {
            setIndicatorGradientStartColor(gradientStartColor);
            setIndicatorGradientEndColor(gradientEndColor);
        } else {
            setIndicatorGradientStartColor(altGradientStartColor);
            setIndicatorGradientEndColor(altGradientEndColor);
        }
    }

    @Override
    protected void setTextGradientColor(int selectIndex) {
        // A new array is swapped in before the parent applies it, so the parent draws with the
        // pair for this index.
        mDefaultTabGradientColor = selectIndex == 0 ? new int[]{gradientStartColor, gradientEndColor} : new int[]{altGradientStartColor, altGradientEndColor};
        super.setTextGradientColor(selectIndex);
    }
}
