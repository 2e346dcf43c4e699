package org.velreren.speaker.utils;

import org.velreren.android.pingback.Pingback;
import org.velreren.speaker.pingback.PingbackParams;

/**
 * Click pingbacks (t=20) of the speaker pages.
 */
public class PingbackUtils {

    private PingbackUtils() {
    }

    public static void sendClick(String rpage, String block, String rseat, String position) {
        Pingback.instantPingback().initUrl(PingbackParams.PINGBACK_URL)
                .addParam(PingbackParams.T, "20")
                .addParam(PingbackParams.RPAGE, rpage)
                .addParam(PingbackParams.BLOCK, block)
                .addParam(PingbackParams.RSEAT, rseat)
                .addParam(PingbackParams.POSITION, position)
                .send();
    }
}
