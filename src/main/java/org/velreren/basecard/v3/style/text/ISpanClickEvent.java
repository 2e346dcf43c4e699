package org.velreren.basecard.v3.style.text;

import android.view.View;

/**
 * Told when a clickable span of a rich text (CardClickableSpan) is clicked.
 */
public interface ISpanClickEvent {

    /**
     * @param widget   the text view clicked
     * @param eventKey the event key of the span
     * @return true when the click was handled
     */
    boolean onClick(View widget, String eventKey);
}
