/*
 * Creates one OkHttpEventListener per OkHttp call and attaches to it a listener from each
 * registered global factory. It also records the listener in a static map keyed by Call, so code
 * outside the listener chain can look it up with getOkHttpEventListener.
 */
package org.velreren.net.httpengine.eventlistener;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;

public class OkHttpEventListenerFactory implements EventListener.Factory {

    /**
     * Shared by all factory instances. An entry stays until removeOkHttpEventListener is called
     * for its call, since create never removes one.
     */
    public static ConcurrentHashMap<Call, OkHttpEventListener> okHttpEventListenerMap = new ConcurrentHashMap<Call, OkHttpEventListener>(8);
    private ArrayList<EventListener.Factory> globalEventListenerFactory;

    public OkHttpEventListenerFactory() {
        globalEventListenerFactory = new ArrayList<EventListener.Factory>();
    }

    public static OkHttpEventListener getOkHttpEventListener(Call call) {
        return okHttpEventListenerMap.get(call);
    }

    public static void removeOkHttpEventListener(Call call) {
        okHttpEventListenerMap.remove(call);
    }

    @Override
    public EventListener create(Call call) {
        OkHttpEventListener okHttpEventListener = new OkHttpEventListener(call);
        if (!globalEventListenerFactory.isEmpty()) {
            for (EventListener.Factory factory : globalEventListenerFactory) {
                okHttpEventListener.registerCoreEventListener(factory.create(call));
            }
        }
        okHttpEventListenerMap.put(call, okHttpEventListener);
        return okHttpEventListener;
    }

    /**
     * Affects only calls created after registration; listeners already built keep their existing
     * list.
     */
    public void registerGlobalEventListenerFactory(EventListener.Factory factory) {
        globalEventListenerFactory.add(factory);
    }
}
