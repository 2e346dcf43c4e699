package org.velreren.speaker.util;

import android.content.Context;

import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.pingback2.SpeakerPingback;

/**
 * Short forms of the speaker pingbacks.
 */
public class PingbackHelper {

    private PingbackHelper() {
    }

    /**
     * Sends a show pingback of {@code block} on page {@code rpage}; the context is not needed.
     */
    public static void sendShowPingback(Context context, String block, String rpage) {
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage(rpage).block(block), false);
    }
}
