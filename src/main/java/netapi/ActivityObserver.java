package netapi;

import java.util.HashMap;
import java.util.List;

/** Told the performance data of a request when it ends. */
public interface ActivityObserver {
    void onRequestEnd(List<HashMap<String, Object>> info);
}
