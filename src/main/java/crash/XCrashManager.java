package crash;

import android.content.Context;

import crashconfig.XCrashConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Crash reporter: once initialised, an uncaught exception is written to a report file under the
 * app's files dir ("xcrash") before the previous handler runs. Reports are kept, not uploaded.
 */
public class XCrashManager {
    private static final XCrashManager INSTANCE = new XCrashManager();
    private XCrashConfig config;
    private File reportDir;

    public static XCrashManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, XCrashConfig config) {
        if (this.config != null) {
            return;
        }
        this.config = config;
        this.reportDir = new File(context.getFilesDir(), "xcrash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeReport(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public XCrashConfig getConfig() {
        return config;
    }

    private void writeReport(Thread thread, Throwable throwable) {
        long now = System.currentTimeMillis();
        if (!reportDir.isDirectory() && !reportDir.mkdirs()) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(reportDir, "crash_" + now + ".log")))) {
            out.println("time: " + now);
            out.println("app: " + config.getAppId() + " " + config.getAppVersion() + " mkey " + config.getMkey());
            out.println("thread: " + thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception ignored) {
            // A report that can't be written is dropped; the previous handler still runs.
        }
    }
}
