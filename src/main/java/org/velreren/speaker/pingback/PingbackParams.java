package org.velreren.speaker.pingback;

/**
 * Address and parameter keys of the speaker pages' click (t=20) and show (t=21) pingbacks.
 */
public final class PingbackParams {
    // The act address of the card pingbacks (MergePingBack).
    public static final String PINGBACK_URL = "http://msg.qy.net/v5/alt/act?";
    public static final String pingbackUrl = PINGBACK_URL;

    public static final String T = "t";
    public static final String pingbackPageType = T;
    public static final String RPAGE = "rpage";
    public static final String rpage = RPAGE;
    public static final String BLOCK = "block";
    public static final String RSEAT = "rseat";
    public static final String pingbackBlock = RSEAT;
    public static final String POSITION = "position";
    public static final String pingbackSeat = POSITION;
    public static final String BSTP = "bstp";

    private PingbackParams() {
    }
}
