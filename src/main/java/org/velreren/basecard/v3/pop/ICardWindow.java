package org.velreren.basecard.v3.pop;

import android.view.View;

/**
 * A window that a card event pops up (a menu, a dialog, a mask over a video).
 */
public interface ICardWindow {

    /** Shows the window at the anchor view; false when it could not be shown. */
    boolean show(View anchor);

    /** True when the card video should pause while the window shows (and resume on dismiss). */
    default boolean shouldPauseVideoOnShow() {
        return false;
    }

    void setOnDismissListener(ICardWindowDismissListener listener);

    /**
     * Told when a card window is dismissed.
     */
    interface ICardWindowDismissListener {
        void onDismiss(ICardWindow window);
    }
}
