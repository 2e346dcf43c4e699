/*
 * A RelativeLayout that calls an optional listener after every touch event it dispatches. The
 * listener fires whether or not a child handled the event, and the dispatch result is returned
 * unchanged.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchEventBackRelativeLayout extends RelativeLayout {
    public TouchEventBackRelativeLayout(Context context) {
        super(context);
    }

    public TouchEventBackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventBackRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatching first means the listener runs after the children have seen the event.
        boolean result = super.dispatchTouchEvent(ev);
        if (mTouchListener != null) {
            mTouchListener.onDispatchTouchEvent();
        }
        return result;
    }

    public interface ITouchEventListener {
        public void onDispatchTouchEvent();
    }
    /**
     * Null means nobody is notified.
     */
    private ITouchEventListener mTouchListener;

    public void setTouchEventListener(ITouchEventListener listener) {
        mTouchListener = listener;
    }
}
