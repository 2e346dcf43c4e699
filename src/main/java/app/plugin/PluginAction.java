package app.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * What the host does for one plugin package: entering the plugin, and stopping its loading work.
 */
public interface PluginAction {
    void enterPlugin(Context context, ServiceConnection connection, Intent intent, String processName);

    void stop();
}
