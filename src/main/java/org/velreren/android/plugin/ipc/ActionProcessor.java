/*
 * Routes a plugin payload to the action object that the shared action factory picks for the
 * payload's package name. Both methods do the same lookup and return false or null when no action
 * exists for that package.
 */
package org.velreren.android.plugin.ipc;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * dispatch command to the correct plugin action to handle.
 *
 */
public class ActionProcessor {

    public static boolean sendDataToPlugin(PluginExBean plugin, AidlPlugCallback aidlPlugCallback) {
        // plugin must be non-null, because its package name is read before any check.
        PluginBaseAction action = PluginActionFactory.getInstance().createPluginAction(plugin.getPackageName());
        if (action != null) {
            return action.sendDataToPlugin(plugin, aidlPlugCallback);
        }
        return false;
    }

    public static PluginExBean getDataFromPlugin(PluginExBean plugin) {
        PluginBaseAction action = PluginActionFactory.getInstance().createPluginAction(plugin.getPackageName());
        if (action != null) {
            return action.getDataFromPlugin(plugin);
        }
        return null;
    }
}
