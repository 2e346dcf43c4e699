/*
 * Contract for an object that takes a MotionEvent and returns whether it consumed it.
 */
package touch;

import android.view.MotionEvent;

public interface TouchHandler {

    boolean onTouchEvent(MotionEvent event);

}
