package org.velreren.speaker.util;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;

/**
 * Lookups over the bit rates (code rates) a video offers.
 */
public class CodeRateUtils {

    private CodeRateUtils() {
    }

    /**
     * The rate whose value is {@code rate}, or null when the list has none.
     */
    public static PlayerRate getPlayerRate(int rate, List<PlayerRate> allRates) {
        if (allRates == null) {
            return null;
        }
        for (PlayerRate playerRate : allRates) {
            if (playerRate != null && playerRate.getRate() == rate) {
                return playerRate;
            }
        }
        return null;
    }

    /**
     * The rate values as strings, in list order; null entries are skipped.
     */
    public static List<String> convertCodeRatesToStreamList(List<PlayerRate> rates) {
        List<String> streams = new ArrayList<>();
        if (rates == null) {
            return streams;
        }
        for (PlayerRate rate : rates) {
            if (rate != null) {
                streams.add(String.valueOf(rate.getRate()));
            }
        }
        return streams;
    }
}
