package org.teldetix.video.mode;

import android.util.SparseIntArray;

/**
 * Maps the app's rate values (128, 4, 8, 16, 512, 2048) to the player core's stream ids (bids
 * 100 to 800) and back. An unknown key gives 0.
 */
public class BitRateConstants {
    public static final SparseIntArray V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE = new SparseIntArray();
    public static final SparseIntArray PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE = new SparseIntArray();

    private static final int[][] PAIRS = {
            {128, 100}, {4, 200}, {8, 300}, {16, 500}, {512, 600}, {2048, 800}
    };

    static {
        for (int[] pair : PAIRS) {
            V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE.put(pair[0], pair[1]);
            PRIDAVIA_RATE_TO_V_CTRL_CODEC_RATE.put(pair[1], pair[0]);
        }
    }
}
