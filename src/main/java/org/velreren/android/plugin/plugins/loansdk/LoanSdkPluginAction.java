/*
 * Starts the plugin by aiming the caller's intent at its main class, adding the new-task flag and
 * passing the intent with the package name to the IPC layer. getPkgName returns the same package,
 * and exiting does nothing.
 */
package org.velreren.android.plugin.plugins.loansdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class LoanSdkPluginAction extends PluginBaseAction {

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        mIntent.setComponent(new ComponentName("com.iqiyi.loan", "com.iqiyi.loan.MainActivity"));
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an
        // Activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The bean's package and the component's package are the same literal and must stay equal.
        mBean.pakName = "com.iqiyi.loan";
        mBean.intent = mIntent;
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }

    @Override
    protected String getPkgName() {
        return "com.iqiyi.loan";
    }

    @Override
    protected void doExit() {
    }
}
