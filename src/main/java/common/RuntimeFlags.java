/*
 * Holds process-wide flags in static fields shared by every caller; all start false or null.
 * Enabled is set on its own, active and tag only together, and paused has no setter here, so it
 * stays false.
 */
package common;

public class RuntimeFlags {
    private static boolean sEnabled = false;
    private static boolean sActive = false;
    private static boolean sPaused = false;
    private static String sTag = null;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static boolean isPaused() {
        return sPaused;
    }

    public static String getTag() {
        return sTag;
    }

    public static boolean isActive() {
        return sActive;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setActiveWithTag(boolean active, String tag) {
        sActive = active;
        sTag = tag;
    }
}
