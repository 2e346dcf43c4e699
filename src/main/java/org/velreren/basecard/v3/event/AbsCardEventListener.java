package org.velreren.basecard.v3.event;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * An event listener that also gets the adapter of the holder that raised the event.
 */
public abstract class AbsCardEventListener implements IEventListener {

    protected final Context mContext;

    public AbsCardEventListener(Context context) {
        mContext = context;
    }

    @Override
    public boolean onEvent(View view, AbsViewHolder viewHolder, String eventType, EventData eventData, int eventId) {
        ICardAdapter adapter = viewHolder != null ? viewHolder.getAdapter() : null;
        return onEvent(view, viewHolder, adapter, eventType, eventData, eventId);
    }

    protected abstract boolean onEvent(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType,
                                       EventData eventData, int eventId);
}
