/*
 * A ViewPager whose swiping can be switched off and whose touch handling catches any Exception
 * thrown by the pager.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 捕获触摸事件处理中的异常，并支持禁用滑动。
 */
public class QiyiViewPager extends ViewPager {
    public QiyiViewPager(Context context) {
        super(context);
    }

    public QiyiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected boolean scrollEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // With scrolling disabled, the && short-circuits, so super never sees the event and
            // the pager neither intercepts nor consumes it.
            return scrollEnabled && super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            org.velreren.android.corejar.debug.DebugLog.log("QiyiViewPager", "onInterceptTouchEvent error ", e);
        }
        // Reached only after a caught exception, which is logged; the event is then reported as
        // not handled.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return scrollEnabled && super.onTouchEvent(event);
        } catch (Exception e) {
            org.velreren.android.corejar.debug.DebugLog.log("QiyiViewPager", "onTouchEvent error ", e);
        }
        return false;
    }


    /**
     * Takes effect from the next touch event.
     */
    public void setScrollEnable(boolean enable) {
        this.scrollEnabled = enable;
    }
}
