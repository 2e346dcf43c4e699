package org.velreren.basecard.v3.event;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * The data of a card event as views and actions pass it on: the event, the model and data it
 * came from, and extra params.
 */
public class EventData<M, D> extends org.velreren.basecard.v3.data.event.EventData<M, D> {

    public EventData() {
    }

    /**
     * New event data for an event raised from the holder's views.
     */
    public static EventData obtain(AbsViewHolder viewHolder) {
        return new EventData();
    }

    /**
     * New event data for an event raised through the adapter.
     */
    public static EventData obtain(ICardAdapter adapter) {
        return new EventData();
    }
}
