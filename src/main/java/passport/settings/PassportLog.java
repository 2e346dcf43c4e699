package passport.settings;

/**
 * The passport's debug log, as the parsers name it.
 */
public class PassportLog {

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }
}
