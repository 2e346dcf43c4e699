package app.config.switches;

/**
 * Feature switches that the switch request sets.
 */
public class SwitchConfig {
    /** Long press on the landscape player speeds playback up. */
    public static volatile boolean longPressEnabled = true;

    private SwitchConfig() {
    }
}
