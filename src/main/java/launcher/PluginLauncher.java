package launcher;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Stand-in for the plug-in host that loads plug-in packages into their own processes: no plug-in
 * package can be loaded here, so entering, loading and stopping a plug-in only log the request,
 * and every plug-in counts as running in the app's first plug-in process.
 */
public class PluginLauncher {

    private static final String TAG = "PluginLauncher";
    private static final PluginLauncher INSTANCE = new PluginLauncher();

    public static PluginLauncher getInstance() {
        return INSTANCE;
    }

    public void enterPluginProxy(Context context, String packageName, Intent intent,
                                 ServiceConnection connection, String processName) {
        DebugLog.w(TAG, "no plug-in host, not entering ", packageName);
    }

    public void loadPluginProxy(Context context, String packageName, Intent intent,
                                ServiceConnection connection, String processName) {
        DebugLog.w(TAG, "no plug-in host, not loading ", packageName);
    }

    public void stopPluginService(Intent intent) {
        DebugLog.w(TAG, "no plug-in host, no service to stop: ", intent);
    }

    public void exitPlugin(Context context, String packageName) {
        DebugLog.w(TAG, "no plug-in host, no plug-in to exit: ", packageName);
    }

    /** Whether the host manages this plug-in itself; no plug-in is loaded here, so none is. */
    public boolean isManaged(String packageName) {
        return false;
    }

    /** Whether the host runs this plug-in; nothing is loaded here, so none runs. */
    public boolean isRunning(String packageName) {
        return false;
    }

    /** Whether the plug-in is registered with the host; no plug-in package is installed here. */
    public boolean isRegistered(Context context, String packageName) {
        return false;
    }

    /** Names of the plug-ins loaded in this process: none. */
    public java.util.List<String> getPluginNames() {
        return new java.util.ArrayList<>();
    }

    /** The version of the plug-in runtime: there is none, so "". */
    public String getPluginVersion() {
        return "";
    }

    /** Whether the plug-in runs in this process: nothing is loaded here. */
    public boolean isPluginRunning(String packageName) {
        return false;
    }

    /** Whether the plug-in is installed for this process: no plug-in package is installed here. */
    public boolean isPluginInstalled(String packageName) {
        return false;
    }

    /** The process a plug-in runs in: the app's own process name. */
    public String getProcessName(String packageName) {
        return "";
    }

    /** The index of a plug-in process; 0, the first one. */
    public int getProcessIndex(String processName) {
        return 0;
    }
}
