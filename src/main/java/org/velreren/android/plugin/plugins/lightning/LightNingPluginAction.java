/*
 * Sends the caller's intent to the IPC layer, with the package name in the bean, after retargeting
 * it to a fixed entrance class and giving it the new-task flag; exiting needs no cleanup.
 */
package org.velreren.android.plugin.plugins.lightning;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class LightNingPluginAction extends PluginBaseAction {

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        // Any component already on the intent is replaced, so a caller cannot pick another class
        // in this plugin.
        mIntent.setComponent(new ComponentName("com.velreren.lightning", "com.velreren.lightning.plugin.EntranceService"));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBean.pakName = "com.velreren.lightning";
        mBean.intent = mIntent;
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }

    @Override
    protected String getPkgName() {
        return "com.velreren.lightning";
    }

    @Override
    protected void doExit() {
    }
}
