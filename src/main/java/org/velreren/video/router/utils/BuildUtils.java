package org.velreren.video.router.utils;

/**
 * The router's build settings: whether it runs as a debug build, and how it logs.
 */
public class BuildUtils {
    private static volatile boolean sDebug;
    private static volatile LogConfig sLogConfig;

    private BuildUtils() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setLogConfig(LogConfig logConfig) {
        sLogConfig = logConfig;
    }

    public static LogConfig getLogConfig() {
        return sLogConfig;
    }

    /**
     * Where the router's log lines go.
     */
    public interface LogConfig {
        void log(int priority, String tag, String msg);
    }
}
