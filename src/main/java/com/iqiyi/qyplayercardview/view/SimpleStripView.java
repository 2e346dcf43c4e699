/*
 * Draws a bar whose pixel width is a percentage of a maximum length, both read from XML attributes
 * when the view is built. The constructor rejects missing or out-of-range values, so every
 * instance starts with a usable length and percent. From then on the width is written into the
 * layout params each time they are set, replacing whatever width the caller asked for. setPercent
 * stores the new percent before reapplying the params, because setLayoutParams recomputes the
 * width from that field.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;

/**
 * 按百分比显示宽度的条形View
 *
 */
public class SimpleStripView extends View {
    /**
     * 最大长度,条的长度由最大长度和当前百分比共同决定
     */
    private int mMaxLength;

    /**
     * 当前长度占最大长度的百分比
     */
    private float percent;

    public SimpleStripView(Context context) {
        this(context, null);
    }

    public SimpleStripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleStripView);
        mMaxLength = ta.getDimensionPixelSize(R.styleable.SimpleStripView_maxLength, 0);
        percent = ta.getFloat(R.styleable.SimpleStripView_currentPercent, 0);
        ta.recycle();
        // Both attributes default to 0 when absent, so leaving either out of the XML throws; the
        // percent must lie in (0, 100].
        if (mMaxLength <= 0 || percent <= 0 || percent > 100) {
            throw new IllegalStateException("maxLength or currentPercent is invalid.");
        }
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_simple_strip_view));//引入背景
    }

    /**
     * 设置View的LayoutParams时应计算当前百分比的真实宽度
     *
     * @param params 宽度会被替换为按当前百分比计算出的真实像素
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Example: maxLength 300px and percent 25 gives 300 * 25 / 100 = 75px; the int cast drops
        // any fraction.
        params.width = (int) (mMaxLength * percent / 100);
        super.setLayoutParams(params);
    }

    /**
     * 修改进度百分比时应首先修改对应的成员变量，然后完成LayoutParams的更新工作
     *
     * @param percent 表示当前长度占最大长度的百分比
     */
    public void setPercent(float percent) {
        // getLayoutParams returns null until the view has been given params, for example by being
        // added to a parent, so call this only after that.
        this.percent = percent;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) (mMaxLength * percent / 100);
        setLayoutParams(layoutParams);
    }
}
