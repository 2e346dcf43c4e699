/*
 * Starts the plugin through the IPC layer. A component the caller already set is kept, and a
 * default is filled in otherwise.
 */
package org.velreren.android.plugin.plugins.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class DynamicCardPluginAction extends PluginBaseAction {
    private static final String TAG = "DynamicCardPluginAction";

    @Override
    protected String getPkgName() {
        return "org.velreren.dynamic.card";
    }

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        // Only a null component gets the default, so a caller can target a specific class. For
        // example, an intent that already names a class keeps it and only gains the new-task flag.
        if (mIntent.getComponent() == null) {
            mIntent.setComponent(new ComponentName("org.velreren.dynamic.card", "target_stub"));
        }
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBean.pakName = "org.velreren.dynamic.card";
        mBean.intent = mIntent;
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }

    @Override
    protected void doExit() {

    }
}
