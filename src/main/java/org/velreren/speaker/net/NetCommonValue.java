package org.velreren.speaker.net;

import org.velreren.speaker.init.CardURLConst;

/**
 * Common query parameters of the speaker open-api requests. Callers have already written the
 * "?" and go on with "&" afterwards, so only "key=value&..." is appended here; the parameter set
 * is the one CardURLConst builds for the card requests.
 */
public class NetCommonValue {

    private NetCommonValue() {
    }

    public static void appendCommonParams(StringBuffer url) {
        if (url == null) {
            return;
        }
        // "?" makes CardURLConst start with "&", which is dropped together with the "?".
        StringBuilder params = new StringBuilder("?");
        CardURLConst.appendCommonParams(params);
        url.append(params.substring(2));
    }
}
