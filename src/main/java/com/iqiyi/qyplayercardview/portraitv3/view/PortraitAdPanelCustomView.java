/*
 * A RelativeLayout that calls an optional OnPanelTouchListener when a down event passes through
 * its intercept step, before any child sees it. Touch interception and handling stay unchanged.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PortraitAdPanelCustomView extends RelativeLayout {
    private OnPanelTouchListener customViewCallback;
    private int mHashCode;

    public PortraitAdPanelCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitAdPanelCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Fires only on ACTION_DOWN and only when a listener is set; the superclass result is
        // returned unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && customViewCallback != null) {
            customViewCallback.onPanelTouched();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setCustomViewCallback(OnPanelTouchListener customViewCallback) {
        this.customViewCallback = customViewCallback;
    }

    public void setHashCode(int mHashCode) {
        this.mHashCode = mHashCode;
    }

    public interface OnPanelTouchListener {
        void onPanelTouched();
    }
}
