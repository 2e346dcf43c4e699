package org.velreren.basecore.widget.gesture;

import android.view.MotionEvent;

/**
 * First touch handler of a panorama view (drag to turn); true when it consumed the event.
 */
public interface PrimaryGestureDetector {
    boolean onTouchEvent(MotionEvent event);
}
