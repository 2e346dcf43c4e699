package org.velreren.basecard.v3.action;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * What an event (by its action type) does, and the pingback it sends.
 */
public interface IAction<T extends IActionContext> {

    /**
     * Returns true when the event was handled.
     */
    boolean doAction(View clickView, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String rseat,
                     EventData eventData, int eventType, T actionContext);

    void doPingback(T actionContext, ICardAdapter cardAdapter, String rseat, EventData eventData, Bundle bundle,
                    boolean stopAdClick);
}
