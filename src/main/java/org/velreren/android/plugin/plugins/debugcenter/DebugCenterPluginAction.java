/*
 * Launches the plugin by fixing the caller's intent on one entry class, adding the new-task flag
 * and sending it in the bean through the IPC layer; exiting does nothing.
 */
package org.velreren.android.plugin.plugins.debugcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class DebugCenterPluginAction extends PluginBaseAction {

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        mIntent.setComponent(new ComponentName("com.velreren.debugcenter", "com.velreren.debugcenter.DebugCenterMainActivity"));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBean.pakName = "com.velreren.debugcenter";
        mBean.intent = mIntent;
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }

    @Override
    protected void doExit() {
    }
}
