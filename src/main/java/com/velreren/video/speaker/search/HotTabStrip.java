/*
 * Styles the shared pager tab strip for the search hot-word tabs, using one green colour for both
 * the tab-text gradient and the indicator, and setting a fixed indicator size and tab padding.
 * Every constructor calls init() after its super call, so the styling applies whether the view is
 * built in code or inflated from layout. The typeface overrides run the base styling first and
 * then re-apply mTabTypeface and mTabTypefaceStyle, so the base step can't leave a tab in a
 * different face.
 */
package com.velreren.video.speaker.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velreren.video.speaker.R;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

public final class HotTabStrip extends PagerSlidingTabStrip {
    /**
     * Field initializers run after the super constructor returns but before init(), so this colour
     * is ready when each constructor calls init().
     */
    private final int FOCUS_COLOR = com.velreren.baselib.utils.color.ColorUtils.parseColor("#0CCC4C");
    private final int UN_FOCUS_COLOR = com.velreren.baselib.utils.color.ColorUtils.parseColor("#FFFFFF");

    public HotTabStrip(Context context) {
        super(context);
        init();
    }

    public HotTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HotTabStrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init(){
        // Both gradient stops use the same colour, so the gradient draws as flat green.
        mDefaultTabGradientColor = new int[]{FOCUS_COLOR, FOCUS_COLOR};
        setEnableTabGradientColor(true);
        setEnableIndicatorGradientColor(true);
        setIndicatorGradientStartColor(FOCUS_COLOR);
        setIndicatorGradientEndColor(FOCUS_COLOR);
        //设置tab文字色
        setTextColorResource(R.color.login_title_default);
        //设置首个tab的padding
        setSpecialTabPaddingLeft(0, 20, false);
        //设置下标线
        setIndicatorWidth(com.velreren.baselib.utils.display.DisplayUtils.dip2px(getContext(), 12));
        // Indicator size and tab padding are given in dp and converted to pixels, so they scale
        // with screen density.
        setIndicatorHeight(com.velreren.baselib.utils.display.DisplayUtils.dip2px(getContext(), 4));
        setTabPaddingLeftRight(com.velreren.baselib.utils.display.DisplayUtils.dip2px(getContext(), 26));

    }

    @Override
    protected void setBoldTypeface(int tabIndex) {
        super.setBoldTypeface(tabIndex);
        View tabTransView = mTabsContainer.getChildAt(tabIndex);
        // Only TextView tabs get the typeface; a tab of any other view type at this index is left
        // as the base class styled it.
        if (tabTransView instanceof TextView) {
            ((TextView) tabTransView).setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
    }

    @Override
    protected void setIndicatorLineColor() {
        super.setIndicatorLineColor();
    }

    @Override
    protected void setTextGradientColor(int alpha) {
        super.setTextGradientColor(alpha);
    }

    @Override
    protected void updateTextViewTabStyle(TextView tabTextView, int position) {
        super.updateTextViewTabStyle(tabTextView, position);
        if (tabTextView != null) {
            tabTextView.setTypeface(mTabTypeface, mTabTypefaceStyle);
        }
    }

}
