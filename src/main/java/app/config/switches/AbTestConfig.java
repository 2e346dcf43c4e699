package app.config.switches;

/**
 * The A/B test groups the switch request hands out for this device.
 */
public class AbTestConfig {
    /** Playback speed choice is offered (group "B" of the speed test). */
    public static boolean beisuEnabled;
    /** The login page variant. */
    public static String loginTab;
}
