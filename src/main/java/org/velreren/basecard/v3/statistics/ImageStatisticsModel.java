package org.velreren.basecard.v3.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * The pingback parameters of a card image, merged by ImageStatisticsModelBuilder from the page,
 * card, block and event statistics.
 */
public class ImageStatisticsModel {

    public Map<String, String> mParams = new HashMap<>();

    /**
     * Puts all entries, replacing values of the same keys; values that are not strings are put as
     * their string form. A null map does nothing.
     */
    public void putAll(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                mParams.put(entry.getKey(), value == null ? null : String.valueOf(value));
            }
        }
    }

    /** Puts the entries whose keys are not there yet; a null map does nothing. */
    public void putAllIfAbsent(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!mParams.containsKey(entry.getKey())) {
                mParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String get(String key) {
        return mParams.get(key);
    }
}
