// Stand-in for the ad SDK's listener type: the app registers none and is called back by none.
package com.norvabex.ads;

import java.util.Map;

public interface AdsCallback {
    /** An event (1: shown) of the ad with this id. */
    void onEvent(int adId, int eventType, Map<String, Object> data);
}
