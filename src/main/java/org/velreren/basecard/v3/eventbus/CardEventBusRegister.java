/*
 * Tracks the subscribers registered through one owner, so they can all be removed from the shared
 * CardEventBusManager at once. That happens by calling unregisterAll, or automatically when an
 * observed lifecycle reaches ON_DESTROY. The set prevents double registration and lets unRegister
 * skip subscribers this object never added.
 */
package org.velreren.basecard.v3.eventbus;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.basecard.common.utils.CardLog;

public class CardEventBusRegister implements LifecycleEventObserver, ICardEventBusRegister {
    /**
     * Copy-on-write, so unregisterAll can iterate while register or unRegister change the set; the
     * loop sees a snapshot.
     */
    private Set<Object> subscribers = new CopyOnWriteArraySet<>();
    private static final String TAG = "CardEventBusRegister";

    @Deprecated
    public CardEventBusRegister(Activity activity) {
        // Only a FragmentActivity exposes a lifecycle here; for any other Activity nothing is
        // observed, and unregisterAll must be called by hand.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    public CardEventBusRegister() {
    }

    @Deprecated
    public CardEventBusRegister(String subTag, Activity activity) {
        this(activity);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // The observer is removed first, so this register stops following a destroyed owner
            // before its subscribers are dropped.
            source.getLifecycle().removeObserver(this);
            unregisterAll();
        }
    }

    @Override
    public CardEventBusManager getEventBus() {
        return CardEventBusManager.getInstance();
    }

    @Override
    public void register(Object subscriber) {
        try {
            if (!subscribers.contains(subscriber)) {
                // The subscriber is recorded before the bus call; because the manager logs rather
                // than throws, a failed bus registration still leaves it in the set.
                subscribers.add(subscriber);
                getEventBus().register(subscriber);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    @Override
    public void unRegister(Object subscriber) {
        try {
            if (subscribers.remove(subscriber)) {
                getEventBus().unregister(subscriber);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    @Override
    public void unregisterAll() {
        try {
            for (Object subscriber : subscribers) {
                getEventBus().unregister(subscriber);
            }
            // Clearing after the loop is safe because the iteration ran over a snapshot of the
            // set.
            subscribers.clear();
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }
}
