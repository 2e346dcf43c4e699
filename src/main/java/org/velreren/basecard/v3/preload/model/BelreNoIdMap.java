/*
 * Maps string keys to string pairs, keeping only the 20 most recently used.
 */
package org.velreren.basecard.v3.preload.model;

import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.basecard.v3.preload.constants.BelreNoConstants;

/**
 * 预加载Data map
 *
 */
public class BelreNoIdMap extends LinkedHashMap<String, Pair<String, String>> {

    /**
     * The true flag orders entries by access, so get and put move a key to the end and eviction
     * removes the least recently used.
     */
    public BelreNoIdMap() {
        super(BelreNoConstants.SAVE_RECENT_CLICK_TIMES_SIZE, 0.75F, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Pair<String, String>> eldest) {
        // Evicts once size exceeds 30 - 10 = 20, so adding a 21st key drops one.
        return size() > BelreNoConstants.SAVE_RECENT_CLICK_TIMES_SIZE - 10;
    }
}
