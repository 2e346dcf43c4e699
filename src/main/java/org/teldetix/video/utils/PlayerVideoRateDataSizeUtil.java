package org.teldetix.video.utils;

import org.velreren.basecard.common.video.model.CardVideoRate;

/**
 * Texts for how much data a video takes at a rate ("6M", "1.5G"), from a known size or estimated
 * from the duration and the rate's bit rate. The rules are those of the card video rates.
 */
public final class PlayerVideoRateDataSizeUtil {

    private PlayerVideoRateDataSizeUtil() {
    }

    /** The size text of {@code bytes}; "" for 0 or less. */
    public static String buildSizeText(long bytes) {
        return CardVideoRate.buildSizeText(bytes);
    }

    /**
     * Estimates the size of a video of {@code durationSeconds} at {@code rate} (the player's
     * rate code) from the rate's bit rate. Rates without a known bit rate, and durations of 0
     * or less, give "". The channel does not change the estimate.
     */
    public static String getDataSize(long durationSeconds, int rate, int cid) {
        if (durationSeconds <= 0) {
            return "";
        }
        int kbps = CardVideoRate.getKbps(rate);
        if (kbps == 0) {
            return "";
        }
        long bytes = (long) (kbps / 8) * 1024L * durationSeconds;
        return buildSizeText(bytes);
    }
}
