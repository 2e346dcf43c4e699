package tp;

import android.os.Build;

/**
 * The split-screen ("mix") UI, where an activity may run wrapped inside another one's panel: it
 * needs the system's multi-window support.
 */
public final class MixUiUtils {

    private MixUiUtils() {
    }

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
