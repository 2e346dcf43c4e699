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

    private static volatile ICrashReporter sReporter;

    private InteractTool() {
    }

    private static ICrashReporter reporter() {
        if (sReporter == null) {
            synchronized (InteractTool.class) {
                if (sReporter == null) {
                    sReporter = new com.velreren.crashreporter.CrashReporterImp();
                }
            }
        }
        return sReporter;
    }

    /** Reports the message once in {@code randomNum} calls (sampling). */
    public static void randomReportException(String message, int randomNum) {
        reporter().randomReportException(message, randomNum);
    }

    /** The url the web view is showing, attached to crash reports. */
    public static void setWebViewURL(String url) {
        reporter().setWebViewURL(url);
    }
}
