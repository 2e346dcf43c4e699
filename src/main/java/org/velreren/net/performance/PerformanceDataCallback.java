package org.velreren.net.performance;

import java.util.HashMap;
import java.util.List;

/**
 * Receives a finished request's timing rows, one key-value map per attempt.
 */
public interface PerformanceDataCallback {

    void onRequestEnd(List<HashMap<String, Object>> data);
}
