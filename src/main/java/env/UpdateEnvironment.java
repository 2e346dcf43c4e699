package env;

import android.content.Context;

import network2.NetworkTypeUtils;

/**
 * Whether an update check can run now: only with a network connection.
 */
public class UpdateEnvironment {

    public static boolean isReady(Context context) {
        return context != null && NetworkTypeUtils.isConnected(context);
    }
}
