/*
 * Confines the launch intent to the sample plugin package and turns it into a MAIN/LAUNCHER
 * request when no component is set. It then hands the intent to IPC without setting the bean's
 * message code. Intent and bean must be non-null.
 */
package org.velreren.android.plugin.plugins.sample;

import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class SamplePluginAction extends PluginBaseAction
{
    @Override
    protected String getPkgName()
    {
        return "com.iqiyi.plugin.sample";
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean pf)
    {
        // Restricting the package means the launcher query below can only resolve to an activity
        // of the sample plugin.
        intent.setPackage("com.iqiyi.plugin.sample");
        if(intent.getComponent() == null)// no explicit target: resolve the plugin's launcher activity
        {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        pf.pakName = "com.iqiyi.plugin.sample";
        pf.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, pf);
    }

}
