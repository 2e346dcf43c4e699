package h00;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the app may watch the network state (it holds ACCESS_NETWORK_STATE). */
public class ConnectivityChecker {

    public static boolean isAvailable(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
