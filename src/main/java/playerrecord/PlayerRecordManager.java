package playerrecord;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The global record of the player cores alive in the process (the big core and the system
 * core): each registers when initialized and leaves when released; a resume is noted with its
 * time.
 */
public final class PlayerRecordManager {

    private static final Map<Object, Boolean> PLAYERS = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());
    private static volatile long lastResumeTime;

    private PlayerRecordManager() {
    }

    public static void onPlayerInitialized(Object player, Context context) {
        if (player != null) {
            PLAYERS.put(player, Boolean.TRUE);
        }
    }

    /** Removes the player from the record; the context may be null. */
    public static void onPlayerReleased(Object player, Context context) {
        if (player != null) {
            PLAYERS.remove(player);
        }
    }

    public static void onPlayerResumed() {
        lastResumeTime = System.currentTimeMillis();
    }
}
