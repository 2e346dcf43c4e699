/*
 * Only writes one debug log entry for the preload request; nothing is loaded and no state is kept.
 */
package app.ticket;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;

public class TkCloudPreloadTool {
    public static void preloadPlugin(Context context) {
        DebugLog.i("TkCloudCheckTool", "preLoadPlugin prePlugin", "com.baidu.aiapps.MainService");
    }
}
