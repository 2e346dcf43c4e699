package compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Starts and binds services without letting the system's refusals (a background start on newer
 * Android, a missing service) crash the caller: they give null or false.
 */
public class ServiceStarter {

    public static ComponentName startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        try {
            return context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            return null;
        }
    }

    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        if (context == null || intent == null || connection == null) {
            return false;
        }
        try {
            return context.bindService(intent, connection, flags);
        } catch (IllegalStateException | SecurityException e) {
            return false;
        }
    }
}
