package org.teldetix.video.playernetwork.httprequest;

import java.util.HashMap;
import java.util.List;

/**
 * Receives the timing data the network layer collected once a request has ended.
 */
public interface IPlayerRequestPerformanceDataCallback {
    void onRequestEnd(List<HashMap<String, Object>> performanceData);
}
