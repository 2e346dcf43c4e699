/*
 * Base for player card models whose view holders pass clicks both to local inner events and to
 * card-level listeners. bindViewData gives the holder a weak link back to the model. When a
 * clicked view's EventData carries an event stored by bindOutterLocalEvent, the holder hands it to
 * the model, which forwards it to the card model holder if that holder implements
 * IInnerEventListener. Outer events are declined by default.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.lang.ref.WeakReference;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.event.ICardEventListener;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractPlayerCardModel<T extends AbstractPlayerCardModel.ViewHolder> extends AbstractCardModel<T> implements IInnerEventListener, IOutterEventListener {

    /**
     * Set once in the constructor and left for subclasses to read.
     */
    protected CardMode mCardMode;

    public AbstractPlayerCardModel(CardStatistics cardStatistics, CardModelHolder modelHolder, CardMode cardMode) {
        super(cardStatistics, modelHolder);
        mCardMode = cardMode;
    }

    /**
     * Returns the holder's answer, or false when there is no holder or it does not listen for
     * inner events.
     */
    protected boolean forwardInnerEvent(LocalEventConstants.Event event, Object data) {
        if (mCardModelHolder != null && mCardModelHolder instanceof IInnerEventListener) {
            return ((IInnerEventListener) mCardModelHolder).onInnerEvent(event, data);
        }
        return false;
    }

    @Override
    public void bindViewData(Context context, T holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        // Each bind replaces the holder's listener, so a holder bound again for another model
        // forwards to the latest one.
        holder.bindInnerListener(this);
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object data) {
        return forwardInnerEvent(event, data);
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object data) {
        // Returns false unless a subclass overrides it to handle outer events.
        return false;
    }

    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Extra keys under which bindOutterLocalEvent stores an event and its payload, and onClick
         * reads them back.
         */
        private static final int BUNDLE_LOCAL_EVENT_TYPE = 1;
        private static final int BUNDLE_LOCAL_EVENT_DATA = 2;

        /**
         * Held weakly so the holder does not keep its model reachable; once the model is
         * collected, inner events are dropped.
         */
        WeakReference<IInnerEventListener> innerListener;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesTool) {
            super(itemView, resourcesTool);
        }

        /**
         * The listener's return value is not passed on: this returns false in every case, and does
         * nothing before bindInnerListener runs or after the listener is collected.
         */
        protected boolean forwardInnerEvent(LocalEventConstants.Event event, Object data) {
            if(innerListener != null) {
                IInnerEventListener listener = innerListener.get();
                if(listener != null) {
                    listener.onInnerEvent(event, data);
                }
            }
            return false;
        }

        public void bindInnerListener(IInnerEventListener innerListener) {
            this.innerListener = new WeakReference<>(innerListener);
        }

        public void bindOutterLocalEvent(EventData data, LocalEventConstants.Event event, Object payload) {
            // A null EventData is ignored, so a later click on that view carries no local event.
            if(data != null) {
                data.putExtra(BUNDLE_LOCAL_EVENT_TYPE, event);
                data.putExtra(BUNDLE_LOCAL_EVENT_DATA, payload);
            }
        }

        @Override
        public void onClick(View view) {
            Object dataTag = view.getTag(DATA_TAG_RES_ID);
            Object typeTag = view.getTag(TYPE_TAG_RES_ID);
            Object extraTag = view.getTag(EXTRA_TAG_RES_ID);
            EventData eventData = null;
            Bundle extraParams = null;
            // Kept as the type when the view has no Integer type tag.
            int eventType = -1000000;

            if (dataTag instanceof EventData) {
                eventData = (EventData) dataTag;
            }
            if (extraTag instanceof Bundle) {
                extraParams = (Bundle) extraTag;
            }
            if (typeTag instanceof Integer) {
                eventType = (Integer) typeTag;
            }

            // The local event, if any, is forwarded before the card listeners run, so one click
            // can trigger both.
            if (eventData != null) {
                Object eventObj = eventData.getExtra(BUNDLE_LOCAL_EVENT_TYPE);
                if(eventObj instanceof LocalEventConstants.Event) {
                    forwardInnerEvent((LocalEventConstants.Event) eventObj, eventData.getExtra(BUNDLE_LOCAL_EVENT_DATA));
                }
            }
            // The array is indexed at 0 and 1, so it must hold at least two entries; each gets the
            // adapter when it is a CardListEventListener.
            ICardEventListener[] eventListeners = getCardEventListeners(eventData, 1, eventType);
            if (eventListeners[0] instanceof CardListEventListener) {
                ((CardListEventListener) eventListeners[0]).setCardAdapter(mAdapter);
            }
            if (eventListeners[1] instanceof CardListEventListener) {
                ((CardListEventListener) eventListeners[1]).setCardAdapter(mAdapter);
            }


            // The listener at index 1 gets the first chance; the one at index 0 runs only if
            // dispatchClickEvent reports the first did not handle the click.
            if (!dispatchClickEvent(view, eventType, eventData, extraParams, eventListeners[1])) {
                dispatchClickEvent(view, eventType, eventData, extraParams, eventListeners[0]);
            }
        }
    }

}
