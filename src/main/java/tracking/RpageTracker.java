package tracking;

/**
 * The page (rpage) from which the user last followed a marketing link, kept for the pages that the
 * link opens.
 */
public class RpageTracker {
    private static volatile String rpage = "";

    private RpageTracker() {
    }

    public static void track(String value) {
        rpage = value == null ? "" : value;
    }

    public static String get() {
        return rpage;
    }
}
