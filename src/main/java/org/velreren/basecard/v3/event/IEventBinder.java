package org.velreren.basecard.v3.event;

import android.view.View;

import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * Dispatches the events raised from the views of a card page; listeners added here see them
 * first.
 */
public interface IEventBinder {

    /**
     * Returns true when the event was handled.
     */
    boolean dispatchEvent(AbsViewHolder viewHolder, View view, EventData eventData, String eventType);

    void addEventListener(IEventBinder listener);

    void removeEventListener(IEventBinder listener);
}
