/*
 * Wraps one greenrobot EventBus that the card code shares for posting events and registering
 * subscribers. getInstance lazily creates the single manager. Its constructor builds the bus from
 * a builder that already carries the generated subscriber index and has no-subscriber logging
 * turned off, then hooks a listener into NetworkWatcher. post, postSticky, register, unregister
 * and both removeStickyEvent methods catch and log the bus's exceptions, so a failing call does
 * not reach the caller.
 */
package org.velreren.basecard.v3.eventbus;

import com.velreren.baselib.net.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.velreren.basecard.common.channel.broadcast.INetworkStateListener;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.NetworkWatcher;
import org.velreren.eventbus.EventBusIndex_QYBaseCardV3;

public class CardEventBusManager {
    private static String TAG = CardEventBusManager.class.getName();
    /**
     * Class names of the indexes passed to addIndex, in call order with duplicates kept; hasIndex
     * searches this list by name.
     */
    private List<String> indexName = new ArrayList();
    private EventBusBuilder mBuilder = EventBus.builder().logNoSubscriberMessages(false).addIndex(new EventBusIndex_QYBaseCardV3());
    private EventBus mEventBus;
    private NetworkStateListener mNetworkListener;
    private static volatile CardEventBusManager INSTANCE = null;

    private CardEventBusManager() {
        if (mBuilder != null)
            mEventBus = mBuilder.build();
        // The bus is built first, so by the time the listener registers with NetworkWatcher, the
        // bus it posts to already exists.
        mNetworkListener = new NetworkStateListener(this);
    }

    /**
     * Registers itself with NetworkWatcher when constructed. It turns each network state change
     * into a CardVideoMessageEvent with action VIDEO_ACTION_NETWORK_CHANGED, posted through the
     * manager's own post so any error is logged.
     */
    private class NetworkStateListener implements INetworkStateListener {
        private CardEventBusManager mEventBus;

        public NetworkStateListener(CardEventBusManager busManager) {
            mEventBus = busManager;
            if (mEventBus != null) {
                NetworkWatcher.getInstance().addListener(this);
            }
        }

        @Override
        public void onNetworkStateChanged(NetworkStatus ni) {
            if (mEventBus != null) {
                mEventBus.post(new CardVideoMessageEvent().setAction("VIDEO_ACTION_NETWORK_CHANGED"));
            }
        }
    }

    /**
     * Double-checked locking: the volatile INSTANCE lets the unlocked first check skip the lock
     * once the manager exists. The second check inside the lock stops two racing threads from each
     * building a bus and a listener.
     */
    public static CardEventBusManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CardEventBusManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CardEventBusManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Null indexes are ignored. hasIndex later matches on the index's class name, not on the
     * object itself.
     */
    public void addIndex(SubscriberInfoIndex info) {
        if (mBuilder != null && info != null) {
            mBuilder.addIndex(info);
            indexName.add(info.getClass().getName());
        }
    }

    public boolean hasIndex(String infoName) {
        return indexName.contains(infoName);
    }

    public void post(Object event) {
        try {
            mEventBus.post(event);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    public void postSticky(Object event) {
        try {
            mEventBus.postSticky(event);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    protected void register(Object subscriber) {
        // greenrobot's register throws EventBusException for a subscriber that is already
        // registered, so this check skips that case; the debug line is written either way.
        if (mEventBus.isRegistered(subscriber) == false) {
            try {
                mEventBus.register(subscriber);
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        if (CardLog.isDebug()) {
            CardLog.d(TAG, "register subscriber: ", subscriber);
        }
    }

    public void removeAllStickyEvents() {
        mEventBus.removeAllStickyEvents();
    }

    /**
     * Returns the removed sticky event cast to eventType. It returns null when none was stored, or
     * when removal throws ClassCastException or EventBusException.
     */
    public <T> T removeStickyEvent(Class<T> eventType) {
        try {
            return mEventBus.removeStickyEvent(eventType);
        } catch (ClassCastException | EventBusException e) {
            CardLog.e(TAG, e);
            return null;
        }
    }

    /**
     * True only when the bus held this exact sticky event and removed it; an IllegalStateException
     * is logged and reported as false.
     */
    public boolean removeStickyEvent(Object event) {
        try {
            return mEventBus.removeStickyEvent(event);
        } catch (IllegalStateException e) {
            CardLog.e(TAG, e);
            return false;
        }
    }

    /**
     * Protected like register, so package code such as CardEventBusRegister drives it while
     * keeping its own record of what it registered.
     */
    protected void unregister(Object subscriber) {
        try {
            mEventBus.unregister(subscriber);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        if (CardLog.isDebug()) {
            CardLog.d(TAG, "unregister subscriber: ", subscriber);
        }
    }
}
