package appinit;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The app's background init step, run by MainAppTask after the mark icons are registered. The
 * callers show no further work for it, so it only marks the step in the log.
 */
public class AppInitializer {

    public void init() {
        DebugLog.i("AppInitializer", "app init task done");
    }
}
