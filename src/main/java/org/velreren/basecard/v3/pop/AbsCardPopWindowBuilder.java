package org.velreren.basecard.v3.pop;

import android.content.Context;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * Builds the card window of a pop type: collects the adapter, view holder and event data of the
 * event that pops it up ({@link #addParams}), then {@link #build} makes the window of the type.
 */
public abstract class AbsCardPopWindowBuilder {

    protected int type;
    protected ICardAdapter adapter;
    protected AbsViewHolder viewHolder;
    protected EventData eventData;

    /** Takes an adapter, a view holder or event data (other objects are ignored). */
    public AbsCardPopWindowBuilder addParams(Object param) {
        if (param instanceof ICardAdapter) {
            adapter = (ICardAdapter) param;
        } else if (param instanceof AbsViewHolder) {
            viewHolder = (AbsViewHolder) param;
        } else if (param instanceof EventData) {
            eventData = (EventData) param;
        }
        return this;
    }

    public int getType() {
        return type;
    }

    /** The window of the type, or null when the type has none. */
    public abstract ICardWindow build(Context context);
}
