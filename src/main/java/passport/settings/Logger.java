package passport.settings;

/**
 * A short name of the passport's debug log.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }
}
