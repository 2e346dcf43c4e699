/*
 * Points the launch intent at the passport plugin's main activity unless the caller already set a
 * target. It then stores the intent and package name in the IPC bean and passes the bean to the
 * IPC singleton to start the plugin. Exit does no cleanup.
 */
package org.velreren.android.plugin.plugins.passport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class PassportPluginAction extends PluginBaseAction
{
  
  @Override
  protected String getPkgName()
  {
    return "com.velreren.passport.plugin";
  }

  @Override
  public void startPlugin(Context context, Intent intent, IPCBean pf)
  {
    // Both intent and pf are used without null checks, so callers must supply both.
    ComponentName cmp = intent.getComponent();
    if (cmp == null) {
      cmp = new ComponentName("com.velreren.passport.plugin","com.velreren.passport.plugin.MainActivity");
    }
    
    intent.setComponent(cmp);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    pf.pakName = "com.velreren.passport.plugin";
    pf.intent = intent;
    IPCPlugNative.getInstance().startPlugin(context, pf);
  }
  
  @Override
  protected void doExit()
  {
  }
}
