/*
 * Eagerly created singleton holding private flags, a count and an index, a ratio starting at 0.76
 * and a Random. Only debugMode is public, and the private constructor blocks other instances.
 */
package app.settings;

import java.util.Random;

public class AppSettings {

    private static AppSettings instance = new AppSettings();

    private boolean loaded = false;

    private int count = 0;

    private int index = 0;

    private boolean paused = false;

    private float ratio = 0.76f;

    private boolean muted = false;

    private boolean visible = false;

    private boolean closed = false;

    public static boolean debugMode = false;

    private Random random = new Random();

    private AppSettings() {
    }
}
