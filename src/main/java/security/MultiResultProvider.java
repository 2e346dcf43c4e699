package security;

import android.content.Context;

/**
 * Whether the app runs as a second copy (an app cloner or a work/second user): "1" when its data
 * folder is not the primary user's, else "0". Computed once.
 */
public class MultiResultProvider {
    public static volatile MultiResultProvider instance;

    private String result;

    public synchronized String getResult(Context context) {
        if (result == null) {
            String dataDir = context.getApplicationInfo().dataDir;
            String primary = "/data/user/0/" + context.getPackageName();
            String legacy = "/data/data/" + context.getPackageName();
            result = dataDir == null || dataDir.equals(primary) || dataDir.equals(legacy) ? "0" : "1";
        }
        return result;
    }
}
