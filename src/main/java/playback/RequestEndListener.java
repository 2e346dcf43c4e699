/*
 * A PerformanceDataCallback that also gets a list of maps when a request ends.
 */
package playback;

import java.util.HashMap;
import java.util.List;
import org.velreren.net.performance.PerformanceDataCallback;

public interface RequestEndListener extends PerformanceDataCallback {
    void onRequestEnd(List<HashMap<String, Object>> data);
}
