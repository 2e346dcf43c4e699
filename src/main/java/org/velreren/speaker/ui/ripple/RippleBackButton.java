/*
 * Places a fixed inflated layout inside a RelativeLayout. Both constructors inflate and attach it
 * at once, and touches get the normal RelativeLayout handling.
 */
package org.velreren.speaker.ui.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.velreren.speaker.base.LayoutIds;

public class RippleBackButton extends RelativeLayout {
    public RippleBackButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public RippleBackButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null parent drops the layout root's own layout params, so addView gives
        // the child default ones.
        addView(LayoutInflater.from(context).inflate(LayoutIds.rippleBackButton, null));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }
}
