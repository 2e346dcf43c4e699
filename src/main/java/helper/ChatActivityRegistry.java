package helper;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open chat page of each character (by NPC id), held weakly; a page unregisters only itself.
 */
public class ChatActivityRegistry {
    private static final Map<String, WeakReference<Activity>> pages = new ConcurrentHashMap<>();

    public static void register(String npcId, Activity activity) {
        if (npcId != null && activity != null) {
            pages.put(npcId, new WeakReference<>(activity));
        }
    }

    public static void unregister(String npcId, Activity activity) {
        if (npcId == null) {
            return;
        }
        WeakReference<Activity> ref = pages.get(npcId);
        if (ref != null && (ref.get() == null || ref.get() == activity)) {
            pages.remove(npcId);
        }
    }
}
