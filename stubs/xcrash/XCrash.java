// Stand-in for a native crash catcher (the maker's own crash library): it keeps its settings and log directory but installs no handler, so nothing is caught here.
package xcrash;

import android.content.Context;

public final class XCrash {
    private static String logDir;
    private static String appVersion;

    private XCrash() {
    }

    /** Keeps the log directory and app version; no crash handler is installed. Returns 0 (done). */
    public static synchronized int init(Context ctx, InitParameters params) {
        if (params == null) {
            params = new InitParameters();
        }
        logDir = params.logDir != null ? params.logDir : (ctx == null ? null : ctx.getFilesDir() + "/tombstones");
        appVersion = params.appVersion;
        return 0;
    }

    static String getLogDir() {
        return logDir;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /** The settings the app hands over at init. */
    public static class InitParameters {
        String appVersion;
        String logDir;
        int javaLogCountMax = 10;
        int javaLogcatSystemLines = 50;
        int javaLogcatEventsLines = 50;
        int javaLogcatMainLines = 200;
        boolean javaDumpAllThreads = true;
        ICrashCallback javaCallback;
        int nativeLogCountMax = 10;
        int nativeLogcatSystemLines = 50;
        int nativeLogcatEventsLines = 50;
        int nativeLogcatMainLines = 200;
        boolean nativeDumpMap = true;
        boolean nativeDumpFds = true;
        boolean nativeDumpAllThreads = true;
        int nativeDumpAllThreadsCountMax;
        String[] nativeDumpAllThreadsWhiteList;
        ICrashCallback nativeCallback;

        public InitParameters setAppVersion(String appVersion) { this.appVersion = appVersion; return this; }
        public InitParameters setLogDir(String logDir) { this.logDir = logDir; return this; }
        public InitParameters setJavaLogCountMax(int max) { this.javaLogCountMax = max; return this; }
        public InitParameters setJavaLogcatSystemLines(int lines) { this.javaLogcatSystemLines = lines; return this; }
        public InitParameters setJavaLogcatEventsLines(int lines) { this.javaLogcatEventsLines = lines; return this; }
        public InitParameters setJavaLogcatMainLines(int lines) { this.javaLogcatMainLines = lines; return this; }
        public InitParameters enableJavaDumpAllThreads() { this.javaDumpAllThreads = true; return this; }
        public InitParameters disableJavaDumpAllThreads() { this.javaDumpAllThreads = false; return this; }
        public InitParameters setJavaCallback(ICrashCallback callback) { this.javaCallback = callback; return this; }
        public InitParameters setNativeLogCountMax(int max) { this.nativeLogCountMax = max; return this; }
        public InitParameters setNativeLogcatSystemLines(int lines) { this.nativeLogcatSystemLines = lines; return this; }
        public InitParameters setNativeLogcatEventsLines(int lines) { this.nativeLogcatEventsLines = lines; return this; }
        public InitParameters setNativeLogcatMainLines(int lines) { this.nativeLogcatMainLines = lines; return this; }
        public InitParameters enableNativeDumpMap() { this.nativeDumpMap = true; return this; }
        public InitParameters disableNativeDumpMap() { this.nativeDumpMap = false; return this; }
        public InitParameters enableNativeDumpFds() { this.nativeDumpFds = true; return this; }
        public InitParameters disableNativeDumpFds() { this.nativeDumpFds = false; return this; }
        public InitParameters enableNativeDumpAllThreads() { this.nativeDumpAllThreads = true; return this; }
        public InitParameters disableNativeDumpAllThreads() { this.nativeDumpAllThreads = false; return this; }
        public InitParameters setNativeDumpAllThreadsCountMax(int max) { this.nativeDumpAllThreadsCountMax = max; return this; }
        public InitParameters setNativeDumpAllThreadsWhiteList(String[] whiteList) { this.nativeDumpAllThreadsWhiteList = whiteList; return this; }
        public InitParameters setNativeCallback(ICrashCallback callback) { this.nativeCallback = callback; return this; }
    }
}
