package f10;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Counts how often each animation or icon was loaded, and as what (vector, lottie, pag).
 */
public class QYAEAnimationPerformLogger {
    private static final QYAEAnimationPerformLogger INSTANCE = new QYAEAnimationPerformLogger();

    private final Map<String, Integer> loads = new ConcurrentHashMap<>();

    public static QYAEAnimationPerformLogger get() {
        return INSTANCE;
    }

    public void record(Context context, String name, String type) {
        String key = type + ":" + name;
        Integer count = loads.get(key);
        loads.put(key, count == null ? 1 : count + 1);
        DebugLog.v("QYAEAnimationPerform", "load ", key, " x", loads.get(key));
    }
}
