package playback;

import java.util.HashMap;
import java.util.List;

/**
 * Receives the rows of a finished request, one key-value map per row.
 */
public interface RequestEndListener {
    void onRequestEnd(List<HashMap<String, Object>> data);
}
