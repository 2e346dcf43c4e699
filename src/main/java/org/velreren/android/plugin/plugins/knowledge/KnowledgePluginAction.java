/*
 * Routes the caller's intent through the IPC layer inside the bean, after aiming it at a fixed
 * entry class in the plugin package and marking it for a new task; exiting does nothing.
 */
package org.velreren.android.plugin.plugins.knowledge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class KnowledgePluginAction extends PluginBaseAction {

    @Override
    protected String getPkgName() {
        return "com.iqiyi.knowledge";
    }

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        // The caller's own intent is changed in place, and the bean holds that same object rather
        // than a copy.
        mIntent.setComponent(new ComponentName("com.iqiyi.knowledge", "com.iqiyi.knowledge.QYKnowledgeService"));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBean.pakName = "com.iqiyi.knowledge";
        mBean.intent = mIntent;
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }

    @Override
    protected void doExit() {
    }
}
