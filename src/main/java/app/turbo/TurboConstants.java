package app.turbo;

/**
 * Names shared by the background task runner.
 */
public final class TurboConstants {

    /** Log tag of the task runner's threads. */
    public static final String TAG = "Turbo";

    private TurboConstants() {
    }
}
