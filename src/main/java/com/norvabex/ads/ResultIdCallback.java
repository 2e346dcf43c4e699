// Stand-in for the ad SDK's request callback: told the result id of an ad request.
package com.norvabex.ads;

import java.util.Map;

public interface ResultIdCallback {
    void callbackResultId(int resultId);

    /** The server state of a boot screen request, with the ad networks' messages by network type. */
    default void callbackErrCode(int errCode, Map<Integer, String> extras) {
    }
}
