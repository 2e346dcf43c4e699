/*
 * Tab strip whose indicator line can be centred under a tab's text rather than under the whole
 * tab, controlled by a flag that is off by default.
 */
package org.velreren.card.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

/**
 * 计算指示条位置时，可考虑文字的位置（居左或居右，根据布局），默认为关闭
 */
public class TopRankPagerSlidingTabStrip extends PagerSlidingTabStrip {

    private boolean isConsideringTextPosition = false;

    public TopRankPagerSlidingTabStrip(Context context) {
        super(context);
    }

    /**
     * With the flag on, every tab must be a RadioButton. Right gravity, which END also masks to,
     * centres the line under text flush with the right padding. Any other gravity, centre
     * included, is treated as left: left 100, padding 10 and text width 40 give 130, in the
     * parent's coordinates.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    protected float calIndicatorLineCenter(View currTab, int currentPosition) {

        float offset;
        if (isConsideringTextPosition) {

            RadioButton view = (RadioButton) currTab;
            float textWidth = view.getPaint().measureText(view.getText().toString());
            int gravity = view.getGravity();
            int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (Gravity.RIGHT == horizontalGravity) {
                offset = view.getRight() - view.getPaddingRight() - textWidth / 2f;
            } else {
                offset = view.getLeft() + view.getPaddingLeft() + textWidth / 2;
            }
        } else {
            offset = super.calIndicatorLineCenter(currTab, currentPosition);
        }
        return offset;
    }

    public void setConsideringTextPosition(boolean consideringTextPosition) {

        isConsideringTextPosition = consideringTextPosition;
        // Redraws so the indicator moves to the new position at once.
        invalidate();
    }

}
