package org.velreren.basecard.v3.event;

import android.view.View;

import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * Told of the events of a card page; eventId is the action type of the event, or the custom
 * event id for "EVENT_CUSTOM" events. Returns true when it handled the event.
 */
public interface IEventListener {

    boolean onEvent(View view, AbsViewHolder viewHolder, String eventType, EventData eventData, int eventId);
}
