package org.velreren.basecard.v3.event;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * The event binder of a page adapter. An event goes first to the listeners added here, then to
 * the page's event listener, then to the action of its action type (from the page's action
 * finder), which also sends the click pingback. The event data of a view is kept on the view, by
 * event key ("click_event", "long_click_event").
 */
public class EventBinder implements IEventBinder {

    public static final String EVENT_TYPE_CUSTOM = "EVENT_CUSTOM";

    private static final int TAG_EVENT_DATA = org.velreren.card.v3.R.id.card_event_data;

    private final List<IEventBinder> mEventListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addEventListener(IEventBinder listener) {
        if (listener != null && listener != this && !mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(IEventBinder listener) {
        mEventListeners.remove(listener);
    }

    @Override
    public boolean dispatchEvent(AbsViewHolder viewHolder, View view, EventData eventData, String eventType) {
        if (eventData == null) {
            return false;
        }
        for (IEventBinder listener : mEventListeners) {
            if (listener.dispatchEvent(viewHolder, view, eventData, eventType)) {
                return true;
            }
        }
        ICardAdapter adapter = viewHolder != null ? viewHolder.getAdapter() : null;
        int eventId = EVENT_TYPE_CUSTOM.equals(eventType) ? eventData.getCustomEventId() : eventData.getEventId();
        if (adapter != null) {
            IEventListener outListener = adapter.getOutEventListener();
            if (outListener != null && outListener.onEvent(view, viewHolder, eventType, eventData, eventId)) {
                return true;
            }
        }
        return doAction(viewHolder, view, adapter, eventData, eventId);
    }

    @SuppressWarnings("unchecked")
    private static boolean doAction(AbsViewHolder viewHolder, View view, ICardAdapter adapter, EventData eventData,
                                    int eventId) {
        Event event = eventData.getEvent();
        IActionListenerFetcher fetcher = adapter != null ? adapter.getActionListenerFetcher() : null;
        if (event == null || fetcher == null) {
            return false;
        }
        IActionFinder finder = fetcher.obtainActionFinder();
        IAction action = finder != null ? finder.<IAction>findAction(event.action_type) : null;
        if (action == null) {
            return false;
        }
        IActionContext actionContext = fetcher.obtainActionContext();
        String rseat = event.eventStatistics != null ? event.eventStatistics.rseat : null;
        boolean handled = action.doAction(view, viewHolder, adapter, rseat, eventData, eventId, actionContext);
        action.doPingback(actionContext, adapter, rseat, eventData, eventData.getOther(), false);
        return handled;
    }

    /**
     * Dispatches through the adapter's event binder.
     */
    public static boolean manualDispatchEvent(View view, AbsViewHolder viewHolder, ICardAdapter adapter,
                                              EventData eventData, String eventType) {
        if (adapter == null || adapter.getEventBinder() == null) {
            return false;
        }
        return adapter.getEventBinder().dispatchEvent(viewHolder, view, eventData, eventType);
    }

    /**
     * The event data bound to the view under the event key; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static EventData getEventData(View view, String eventKey) {
        if (view == null || eventKey == null) {
            return null;
        }
        Object tag = view.getTag(TAG_EVENT_DATA);
        return tag instanceof Map ? ((Map<String, EventData>) tag).get(eventKey) : null;
    }

    /**
     * Binds the event data to the view under the event key; null removes it.
     */
    @SuppressWarnings("unchecked")
    public static void setEventData(View view, String eventKey, EventData eventData) {
        if (view == null || eventKey == null) {
            return;
        }
        Object tag = view.getTag(TAG_EVENT_DATA);
        Map<String, EventData> map;
        if (tag instanceof Map) {
            map = (Map<String, EventData>) tag;
        } else {
            map = new HashMap<>(2);
            view.setTag(TAG_EVENT_DATA, map);
        }
        if (eventData == null) {
            map.remove(eventKey);
        } else {
            map.put(eventKey, eventData);
        }
    }
}
