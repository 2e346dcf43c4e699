package app.storage;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Log output of the key-value storage.
 */
class ColorResources {

    static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }
}
