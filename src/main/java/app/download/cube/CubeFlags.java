/*
 * Holds three process-wide flags for running, cancelled and ready, all false at class load. The
 * flags are independent of each other, and every read and write goes through a static synchronized
 * accessor that locks the class.
 */
package app.download.cube;

public class CubeFlags {
    private static volatile boolean running = false;
    private static volatile boolean cancelled = false;
    private static volatile boolean ready = false;

    public CubeFlags() {
    }

    public synchronized static boolean isReady() {
        return ready;
    }

    public synchronized static void setReady(boolean ready) {
        CubeFlags.ready = ready;
    }

    public synchronized static boolean isRunning() {
        return running;
    }

    public synchronized static void setRunning(boolean running) {
        CubeFlags.running = running;
    }

    public synchronized static boolean isCancelled() {
        return cancelled;
    }

    public synchronized static void setCancelled(boolean cancelled) {
        CubeFlags.cancelled = cancelled;
    }
}
