/*
 * Wraps GestureDetector for an MRAID view. Gesture callbacks go to an AdListenerBridge built from
 * the same view, long press is turned off, and handleTouchEvent decides which touches reach the
 * detector. A finger lift is never fed to the detector; it is reported to the registered
 * OnUserClickListener instead.
 */
package com.iqiyi.video.adview.view;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MraidGestureDetector extends GestureDetector {
    private final View view;
    private OnUserClickListener clickListener;
    private AdListenerBridge gestureListener;

    interface OnUserClickListener {
        void onUserClick2();
    }

    public MraidGestureDetector( Context context, View view) {
        this(context, view, new AdListenerBridge(view));
    }

    private MraidGestureDetector( Context context, View view, AdListenerBridge gl) {
        super(context, gl);
        gestureListener = gl;
        this.view = view;

        setIsLongpressEnabled(false);
    }

    /**
     * Event coordinates are taken as local to onView, and the edges count as inside: x must lie in
     * 0..width and y in 0..height.
     */
    private boolean isInsideView( MotionEvent e, View onView) {
        if (e == null || onView == null) {
            return false;
        } else {
            if (e.getX() >= 0 && e.getX() <= onView.getWidth() && e.getY() >= 0 && e.getY() <= onView.getHeight()) {
                return true;
            }
        }
        return false;
    }

    void handleTouchEvent( MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchEvent(event);
                break;
            // Moves outside the view's bounds are dropped, so the detector sees only the part of a
            // drag that stays inside the view.
            case MotionEvent.ACTION_MOVE:
                if (isInsideView(event, view)) {
                    onTouchEvent(event);
                }
                break;
            // Every lift counts as a click, whatever happened between down and up; other actions,
            // such as cancel, are ignored.
            case MotionEvent.ACTION_UP:
                if (clickListener != null) {
                    clickListener.onUserClick2();
                } else {
                    Log.d("MctoMraid", "View's onUserClick() is not registered.");
                }
                break;
        }
    }

    void setClickListener( OnUserClickListener ck) {
        clickListener = ck;
    }

}
