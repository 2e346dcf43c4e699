package launch;

/**
 * Whether the player screen was opened as the app's entry point (no app screen before it), so
 * that back leads to the home page.
 */
public class LaunchState {
    public static boolean launchedByOs;
}
