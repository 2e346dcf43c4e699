// Stand-in for the ad server's reminder-popup request: no ad server here, so every request fails and brings no entries.
package app.popup;

import com.norvabex.ads.AdListenerBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for the reminder popups of installed apps: the entries by package name, the server's
 * update time and the interval (seconds) until the next request.
 */
class AdRequestParams {

    private boolean success;
    private long interval;
    private long updateTime;
    private final Map<String, AdListenerBridge> infoMap = new HashMap<>();

    /** Sends the request and blocks until it is answered. */
    void request() {
        success = false;
    }

    boolean isSuccess() {
        return success;
    }

    long getInterval() {
        return interval;
    }

    long getUpdateTime() {
        return updateTime;
    }

    Map<String, AdListenerBridge> getInfoMap() {
        return infoMap;
    }
}
