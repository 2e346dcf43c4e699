/*
 * Callback receiving an event code, its AdSource, a dataTlv string and a parameter map.
 */
package ad.tracking;

import java.util.Map;

public interface TrackingEventCallback {

    void addTrackingEventCallback(int eventCode, AdSource adSource, String dataTlv, Map<String, String> params);

}
