/*
 * Starts the voice module: it aims the intent at a fixed component, records the package and intent
 * in the IPCBean, and passes the bean to the IPCPlugNative singleton.
 */
package org.velreren.android.plugin.plugins.baiduvoice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class VoicePluginAction extends PluginBaseAction {

    @Override
    public void startPlugin(Context context, Intent intentStartPlugin, IPCBean bean) {
        // The class sits in a different Java package from the application package; only the first
        // argument names the installed package.
        intentStartPlugin.setComponent(new ComponentName("com.velreren.module.voice",
                "org.velreren.android.commonphonepad.BDVoiceEntryService"));
        intentStartPlugin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.module.voice";
        bean.intent = intentStartPlugin;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

    @Override
    protected String getPkgName() {
        return "com.velreren.module.voice";
    }

}
