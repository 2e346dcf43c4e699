// Stand-in for the plug-in runtime inside a plug-in process (its service lifecycle hooks and the plug-in names the host sends): no plug-in runs here, so it only keeps the names it is told.
package pluginprocess;

import android.app.Service;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdListenerBridge {
    private static final AdListenerBridge INSTANCE = new AdListenerBridge();

    private volatile List<String> pluginNames = Collections.emptyList();

    private AdListenerBridge() {
    }

    public static AdListenerBridge getInstance() {
        return INSTANCE;
    }

    public void onCreate(Service service) {
    }

    public void onBind(Intent intent) {
    }

    public void onDestroy() {
    }

    /** Keeps the names of the plug-ins the host says this process serves. */
    public void updatePluginNames(List<String> names) {
        pluginNames = names == null ? Collections.<String>emptyList() : new ArrayList<>(names);
    }

    public List<String> getPluginNames() {
        return pluginNames;
    }
}
