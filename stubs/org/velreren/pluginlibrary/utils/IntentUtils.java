// Stand-in for the plug-in runtime's intent helpers: a plug-in activity's intent carries the plug-in package under "plugin_package_name"; no plug-in activity starts here.
package org.velreren.pluginlibrary.utils;

import android.app.Activity;
import android.content.Intent;

public final class IntentUtils {
    private static final String EXTRA_PLUGIN_PACKAGE = "plugin_package_name";

    private IntentUtils() {
    }

    public static boolean isIntentForPlugin(Intent intent) {
        try {
            return intent != null && intent.getStringExtra(EXTRA_PLUGIN_PACKAGE) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String parsePkgNameFromActivity(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        return isIntentForPlugin(intent) ? intent.getStringExtra(EXTRA_PLUGIN_PACKAGE) : "";
    }
}
