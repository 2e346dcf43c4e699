/*
 * Holds the process-wide status of one download as static fields: on/off flags, a numeric state,
 * an error code and message, and progress, speed and file path. There are no instances of state,
 * so every caller reads and writes the same values through static accessors. All of these except
 * isActive lock the class. Nothing here ties one field to another: a setter changes only its own
 * field and checks no range, so callers have to keep related fields consistent themselves.
 */
package app.download.cube;

public class CubeState {
    /**
     * Before any setter runs, enabled and ready read true, maxTasks reads 1, and the other flags
     * read false.
     */
    private static volatile boolean enabled = true;
    private static volatile int maxTasks = 1;
    private static volatile boolean paused = false;
    private static volatile boolean locked = false;
    private static volatile boolean initialized = false;
    private static volatile boolean vip = false;
    private static volatile boolean connected = false;
    private static volatile boolean started = false;
    private static volatile boolean finished = false;
    private static volatile boolean stopped = false;
    /**
     * This ready is separate from CubeFlags.ready, and it starts at true rather than false.
     */
    private static volatile boolean ready = true;

    /**
     * The numeric state starts at 0. isActive only counts it as active once it is set to 1 or 2.
     */
    private static int state;
    /**
     * Until setErrorCode and setErrorMessage are called, the pair reads -1 and the default
     * not-initialised message.
     */
    private static volatile int errorCode = -1;
    private static String errorMessage = "cube not init";
    private static int progress;
    /**
     * progress and speed start at 0 and filePath starts at null; nothing here limits the values a
     * setter stores.
     */
    private static int speed;
    private static String filePath;

    public CubeState() {
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized boolean isFinished() {
        return finished;
    }

    public static synchronized int getState() {
        return state;
    }

    public static synchronized int getProgress() {
        return progress;
    }

    public static synchronized int getSpeed() {
        return speed;
    }

    public static synchronized String getFilePath() {
        return filePath;
    }

    public static synchronized boolean isPaused() {
        return paused;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Copies state into a local once so both comparisons test the same value. Unlike the other
     * getters it takes no lock. For example, after setState(2) it returns true, and after
     * setState(3) it returns false.
     */
    public static boolean isActive() {
        int state = CubeState.state;
        return state == 1 || state == 2;
    }

    public static synchronized String getErrorMessage() {
        return errorMessage;
    }

    public static synchronized boolean isVip() {
        return vip;
    }

    public static synchronized boolean isConnected() {
        return connected;
    }

    public static synchronized int getMaxTasks() {
        return maxTasks;
    }

    public static synchronized int getErrorCode() {
        return errorCode;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized boolean isLocked() {
        return locked;
    }

    public static synchronized boolean isReady() {
        return ready;
    }

    public synchronized static void setEnabled(boolean enabled) {
        CubeState.enabled = enabled;
    }

    public synchronized static void setMaxTasks(int maxTasks) {
        CubeState.maxTasks = maxTasks;
    }

    public synchronized static void setErrorCode(int errorCode) {
        CubeState.errorCode = errorCode;
    }

    public synchronized static void setPaused(boolean paused) {
        CubeState.paused = paused;
    }

    public synchronized static void setLocked(boolean locked) {
        CubeState.locked = locked;
    }

    public synchronized static void setInitialized(boolean initialized) {
        CubeState.initialized = initialized;
    }

    public synchronized static void setState(int state) {
        CubeState.state = state;
    }

    public synchronized static void setErrorMessage(String errorMessage) {
        CubeState.errorMessage = errorMessage;
    }

    public synchronized static void setVip(boolean vip) {
        CubeState.vip = vip;
    }

    public synchronized static void setConnected(boolean connected) {
        CubeState.connected = connected;
    }

    public synchronized static void setProgress(int progress) {
        CubeState.progress = progress;
    }

    public synchronized static void setSpeed(int speed) {
        CubeState.speed = speed;
    }

    public synchronized static void setFilePath(String filePath) {
        CubeState.filePath = filePath;
    }

    public static synchronized boolean isStopped() {
        return stopped;
    }

    public synchronized static void setFinished(boolean finished) {
        CubeState.finished = finished;
    }

    public synchronized static void setStarted(boolean started) {
        CubeState.started = started;
    }

    public synchronized static void setStopped(boolean stopped) {
        CubeState.stopped = stopped;
    }

}
