package org.velreren.basecore.widget.gesture;

import android.view.MotionEvent;

/**
 * Touch handler a panorama view asks after its scale detector; true when it consumed the event.
 */
public interface SecondaryGestureDetector {
    boolean onTouchEvent(MotionEvent event);
}
