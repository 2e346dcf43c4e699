package widget;

import com.velreren.jalronia.ui.view.swipeview.NPCSwipeActionView;

/**
 * Told when a swipe on an NPCSwipeActionView is released past its activation point.
 */
public interface SwipeGestureListener {

    default void onSwipeComplete(NPCSwipeActionView swipeActionView) {
    }
}
