package f00;

/** The pingback module's switches: debug mode, and sending while the app is in the background. */
public class SwitchConfig {
    private static volatile boolean debug;
    private static volatile boolean backgroundEnabled;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setBackgroundEnabled(boolean enabled) {
        backgroundEnabled = enabled;
    }

    public static boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }
}
