package org.velreren.basecard.v3.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * The pingback parameters of a card image, merged by ImageStatisticsModelBuilder from the page,
 * card, block and event statistics.
 */
public class ImageStatisticsModel {

    public Map<String, String> mParams = new HashMap<>();

    /** Puts all entries, replacing values of the same keys; a null map does nothing. */
    public void putAll(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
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
