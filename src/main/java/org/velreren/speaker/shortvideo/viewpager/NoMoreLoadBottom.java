/*
 * Shows a fixed grey, small, horizontally centred notice taken from ResStringIds.noMoreContent,
 * and implements PullIndicatorView by reporting a 120dp initial height and returning itself as the
 * view to add.
 */
package org.velreren.speaker.shortvideo.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import io.DensityUtils;
import player.module.ResStringIds;

public class NoMoreLoadBottom extends AppCompatTextView implements PullIndicatorView {
    public NoMoreLoadBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // The 45dp top padding pushes the text down inside the 120dp area when the view is laid
        // out at its getInitHeight size, as setLoadView in PtrVerticalViewPager does.
        setPadding(0, DensityUtils.dpToPx(45f), 0, 0);
        setTextColor(0xFF999999);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        setText(ResStringIds.noMoreContent);
    }

    @Override
    public int getInitHeight() {
        return DensityUtils.dpToPx(120f);
    }

    public NoMoreLoadBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @Override
    public View getView() {
        return this;
    }
}
