/*
 * Starts the plugin by aiming the caller's intent at a fixed game entry class, marking it for a
 * new task and passing it inside the bean to the IPC layer.
 */
package org.velreren.android.plugin.plugins.cubemario;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class CubeMarioPluginAction extends PluginBaseAction {
    @Override
    protected String getPkgName() {
        return "com.iqiyi.cubemario.plugin";
    }

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        mIntent.setComponent(new ComponentName("com.iqiyi.cubemario.plugin", "com.cubemario.interaction.GameMainActivity"));
        // FLAG_ACTIVITY_NEW_TASK lets an activity start from a context
        // that is not an Activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The component above uses a literal, but the bean's package comes from getPkgName.
        // Editing or overriding that method changes what the IPC side receives, but not the
        // intent's target.
        mBean.pakName = getPkgName();
        mBean.intent = mIntent;
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }
}
