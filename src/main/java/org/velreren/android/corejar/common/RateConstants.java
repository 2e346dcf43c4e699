package org.velreren.android.corejar.common;

import android.util.SparseIntArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.BitRateConstants;

/**
 * Rate (definition) constants of the player.
 */
public class RateConstants {

    /** Player rate type to the bit stream of the play core (the pairs of BitRateConstants). */
    public static final Map<Integer, Integer> CONSTRUCTIONCORE_TO_PRIDAVIA;

    static {
        SparseIntArray pairs = BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE;
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < pairs.size(); i++) {
            map.put(pairs.keyAt(i), pairs.valueAt(i));
        }
        CONSTRUCTIONCORE_TO_PRIDAVIA = Collections.unmodifiableMap(map);
    }
}
