package org.velreren.basecard.common.channel.broadcast;

import java.util.HashMap;

/**
 * The receiver proxies of one key object (a page), by action.
 */
public class PageBroadcastRecord {

    private final HashMap<String, ReceiverProxy> mProxies = new HashMap<>();

    public ReceiverProxy get(String action) {
        return mProxies.get(action);
    }

    public void put(String action, ReceiverProxy proxy) {
        mProxies.put(action, proxy);
    }
}
