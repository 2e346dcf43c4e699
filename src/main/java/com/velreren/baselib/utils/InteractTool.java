package com.velreren.baselib.utils;

/**
 * Crash and error reporting of the base library, done by the app's crash reporter.
 */
public class InteractTool {

    /** Receives the library's exception reports and the current web page. */
    public interface ICrashReporter {
        void randomReportException(String message);

        void randomReportException(String message, int randomNum);

        void reportBizError(Throwable throwable, String content);

        void reportJsException(String errorMsg, String textStatus, String errorThrow);

        void reportJsWarning(String errorMsg, String type, String category, String sourceName, String level);

        void setWebViewURL(String url);
    }

    /**
     * The app's crash reporter (com.velreren.crashreporter.CrashReporterImp) registers itself here
     * when it starts. It is kept out of this build (it needs the crash, statistics and log
     * libraries, which are not here), so until one registers, reports are dropped.
     */
    private static volatile ICrashReporter sReporter;

    private InteractTool() {
    }

    public static void setCrashReporter(ICrashReporter reporter) {
        sReporter = reporter;
    }

    /** Reports the message once in {@code randomNum} calls (sampling). */
    public static void randomReportException(String message, int randomNum) {
        ICrashReporter reporter = sReporter;
        if (reporter != null) {
            reporter.randomReportException(message, randomNum);
        }
    }

    /** The url the web view is showing, attached to crash reports. */
    public static void setWebViewURL(String url) {
        ICrashReporter reporter = sReporter;
        if (reporter != null) {
            reporter.setWebViewURL(url);
        }
    }
}
