/*
 * Starts a plugin by setting a fixed component on the intent, storing the package and intent in
 * the IPCBean and forwarding it to the IPCPlugNative singleton. Unlike the other actions here, it
 * overrides neither getPkgName nor doExit.
 */
package org.velreren.android.plugin.plugins.baiduwallet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class BaiduWalletPluginAction extends PluginBaseAction {
    
    @Override
    public void startPlugin(Context context, Intent intentStartPlugin, IPCBean bean) {
        intentStartPlugin.setComponent(new ComponentName("com.velreren.plugin.wallet",
                "com.velreren.plugin.wallet.activity.TransparentActivity"));
        intentStartPlugin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.plugin.wallet";
        bean.intent = intentStartPlugin;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

}
