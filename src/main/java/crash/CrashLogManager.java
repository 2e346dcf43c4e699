package crash;

import java.io.File;

import org.velreren.context.QyContext;

/** Where the crash reporter keeps its reports (files/xcrash), for feedback to attach. */
public class CrashLogManager {
    private static final CrashLogManager INSTANCE = new CrashLogManager();

    public static CrashLogManager getInstance() {
        return INSTANCE;
    }

    /** The reports' folder, or null without an app context. */
    public String getCrashFilePath() {
        if (QyContext.getAppContext() == null) {
            return null;
        }
        return new File(QyContext.getAppContext().getFilesDir(), "xcrash").getAbsolutePath();
    }

    /** The newest report, or null when there is none. */
    public String getLastCrashFilePath() {
        String dir = getCrashFilePath();
        File[] files = dir != null ? new File(dir).listFiles() : null;
        File last = null;
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (last == null || f.lastModified() > last.lastModified())) {
                    last = f;
                }
            }
        }
        return last != null ? last.getAbsolutePath() : null;
    }

    /** The app (Java) crash report to attach: the newest one. */
    public String getAppCrashLogPath() {
        return getLastCrashFilePath();
    }
}
