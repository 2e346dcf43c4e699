/*
 * Launches the router plugin via IPC. It creates the intent and bean when they are null, and it
 * defaults the target to the plugin's startup service when no component is set. Exit asks the base
 * class to exit the router package.
 */
package org.velreren.android.plugin.plugins.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class RouterPluginAction extends PluginBaseAction
{

    @Override
    protected String getPkgName()
    {

        return "com.velreren.routerplugin";
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean pf)
    {
        if (intent==null)  intent=(new Intent());
        // Any component the caller set is kept, whatever its package; only a missing one falls
        // back to the startup service.
        if(intent.getComponent()==null)
        {
            ComponentName cmp = new ComponentName("com.velreren.routerplugin","com.velreren.routerplugin.RouterStartupService");
            intent.setComponent(cmp);
        }
        if (pf==null)  pf=(new IPCBean());




        pf.what=(IPCPlugNative.IPCDataEnum.START.ordinal());


        pf.pakName="com.velreren.routerplugin";
        pf.intent = intent;

        IPCPlugNative.getInstance().startPlugin(context, pf);
    }
    @Override
    protected void doExit()
    {
     super.exit("com.velreren.routerplugin");
    }
}
