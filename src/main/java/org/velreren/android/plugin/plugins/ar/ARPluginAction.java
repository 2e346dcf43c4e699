/*
 * Launches a component in another package: it points the supplied intent at a fixed activity,
 * fills the IPCBean with the package name and intent, and hands the bean to the IPCPlugNative
 * singleton. Exit needs no cleanup.
 */
package org.velreren.android.plugin.plugins.ar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class ARPluginAction extends PluginBaseAction {
    
    @Override
    public void startPlugin(Context context, Intent intentStartPlugin, IPCBean bean) {
        intentStartPlugin.setComponent(new ComponentName("com.iqiyi.android.ar",
                "com.iqiyi.android.ar.activity.PermissionActivity"));
        intentStartPlugin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Kept equal to the component's package and to the value from getPkgName.
        bean.pakName = "com.iqiyi.android.ar";
        bean.intent = intentStartPlugin;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

    @Override
    protected void doExit() {
        return;
    }

    @Override
    protected String getPkgName() {
       return "com.iqiyi.android.ar";
    }

}
