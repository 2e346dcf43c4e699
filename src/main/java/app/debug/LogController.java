/*
 * Switches debug output on and off, both for the org.cybergarage Debug hook and for file
 * collection through LogCollector. openDebug always installs a LogPrinter as Debug's listener, and
 * when asked it also initializes, enables and starts collection. stopDebug halts collection but
 * leaves the printer attached, while closeDebug and clearLog detach it. The singleton owns one
 * printer, which routes each Debug message to Logger2 by priority.
 */
package app.debug;

import android.content.Context;
import android.util.Log;

import org.cybergarage.util.Debug;
import org.cybergarage.util.DebugLogListener;
import org.velreren.context.QyContext;

import app.device2.Logger2;

public class LogController {
    private static LogController instance;
    private LogPrinter printer;

    private LogController() {
        if (printer == null) {
            printer = new LogPrinter();
        }
    }

    /**
     * The method is synchronized, so the inner block adds no further locking. The first call
     * creates the instance and later calls return it.
     */
    public static final synchronized LogController getInstance() {
        if (instance == null) {
            synchronized (LogController.class) {
                instance = new LogController();
            }
        }
        return instance;
    }

    /**
     * init runs before release so that a collector exists whose files can be cleared, even if
     * debugging was never opened. release then drops that collector again.
     */
    public void clearLog(Context context) {
        Logger2.info("LogController", "clearDebugLog");
        LogCollector.init(context, FileUtil.getLogDir(QyContext.getAppContext()));
        LogCollector.release();
        Debug.setmDebugLogListener(null);
    }

    public void closeDebug(LogCollectListener listener) {
        Logger2.info("LogController", "closeDebug");
        LogCollector.quit(listener);
        LogCollector.setEnabled(false);
        Debug.setmDebugLogListener(null);
    }

    /**
     * When isUploadDlnaControlLog is false, only the printer is attached and no files are
     * collected.
     */
    public void openDebug(Context context, LogCollectListener listener,
                          boolean isUploadDlnaControlLog) {
        Debug.setmDebugLogListener(printer);
        if (!isUploadDlnaControlLog) {
            return;
        }
        Logger2.info("LogController", "loggerInit");
        LogCollector.init(context, FileUtil.getLogDir(QyContext.getAppContext()));
        LogCollector.setEnabled(true);
        LogCollector.start(listener);
    }

    /**
     * Unlike closeDebug, this leaves the collector reference and the Debug listener in place.
     */
    public void stopDebug(LogCollectListener listener) {
        Logger2.info("LogController", "stopDebug");
        LogCollector.stop(listener);
        LogCollector.setEnabled(false);
    }

    public class LogPrinter implements DebugLogListener {
        @Override
        public void print(int priority, String tag, String msg, String... args) {
            // tag, message and arguments are forwarded as one line
            String text = compose(tag, msg, args);
            // Priority 1000 goes to logObject, and DEBUG and INFO both go to info. Any priority
            // not listed, such as Log.ASSERT, is dropped.
            switch (priority) {
                case 1000:
                    Logger2.logObject("LogController", text);
                    break;

                case Log.VERBOSE:
                    Logger2.verbose("LogController", text);
                    break;
                case Log.DEBUG:
                    Logger2.info("LogController", text);
                    break;
                case Log.INFO:
                    Logger2.info("LogController", text);
                    break;
                case Log.WARN:
                    Logger2.warn("LogController", text);
                    break;
                case Log.ERROR:
                    Logger2.error("LogController", text);
                    break;
            }
        }

        /**
         * Joins the parts with single spaces, so tag T, msg hi and args x, y give "T hi x y". A
         * null args adds nothing.
         */
        private String compose(String tag, String msg, String... args) {
            StringBuilder sb = new StringBuilder().append(tag).append(' ').append(msg);
            if (args != null) {
                for (String arg : args) {
                    sb.append(' ').append(arg);
                }
            }
            return sb.toString();
        }
    }
}
