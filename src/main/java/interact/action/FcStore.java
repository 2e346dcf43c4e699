package interact.action;

/**
 * The pay source code (fc) of the last marketing item the user tapped, kept for the pay page
 * that the tap opens.
 */
public class FcStore {
    private static volatile String fc = "";

    public static void save(String value) {
        fc = value == null ? "" : value;
    }

    public static String get() {
        return fc;
    }
}
