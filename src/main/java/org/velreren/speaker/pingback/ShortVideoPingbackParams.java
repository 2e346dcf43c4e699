package org.velreren.speaker.pingback;

/** Address and parameter keys of the short-video pages' click pingbacks. */
public final class ShortVideoPingbackParams {
    public static final String URL = PingbackParams.PINGBACK_URL;
    public static final String T = PingbackParams.T;
    public static final String PARAM_PAGE = PingbackParams.RPAGE;
    public static final String PARAM_BLOCK = PingbackParams.BLOCK;
    public static final String PARAM_POSITION = PingbackParams.POSITION;

    private ShortVideoPingbackParams() {
    }
}
