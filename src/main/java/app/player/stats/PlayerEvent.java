/*
 * A timestamp record for one named step: the tag, a monotonic and a wall-clock time, and the id
 * and name of the thread that created it, with optional string extras.
 */
package app.player.stats;

import java.util.HashMap;
import java.util.Map;

public class PlayerEvent {
    public final String tag;
    public final long nanoTime;
    public final long timeMillis;
    public final long threadId;
    public final String threadName;
    public Map<String, String> extras = null;

    public PlayerEvent(String tag) {
        this.tag = tag;
        // nanoTime is the value the recorder subtracts to get costs; timeMillis only gives
        // wall-clock time for display.
        nanoTime = System.nanoTime();
        timeMillis = System.currentTimeMillis();
        Thread cur = Thread.currentThread();
        threadId = cur.getId();
        threadName = cur.getName();
    }

    /**
     * The caller supplies nanoTime, but wall-clock time and thread are still read now, so
     * timeMillis and the thread fields may not match the given nanoTime.
     */
    public PlayerEvent(String tag, long nanoTime) {
        this.tag = tag;
        this.nanoTime = nanoTime;
        timeMillis = System.currentTimeMillis();
        Thread cur = Thread.currentThread();
        threadId = cur.getId();
        threadName = cur.getName();
    }

    public void putExtra(String tag, String extra) {
        // extras stays null until the first putExtra, so readers of the public field must handle
        // null.
        if (this.extras == null) {
            extras = new HashMap<>();
        }
        extras.put(tag, extra);
    }

    @Override
    public String toString() {
        return "Event{" +
                "tag='" + tag + '\'' +
                ", nanoTime=" + nanoTime +
                ", timeMillions=" + timeMillis +
                ", threadId=" + threadId +
                ", threadName='" + threadName + '\'' +
                '}';
    }
}
