/*
 * Starts the plugin through the IPC layer, choosing its target either by the intent's action or by
 * a default main page class. enterPluginProxy later launches it directly through PluginManager,
 * and exiting asks the base class to exit this package.
 */
package org.velreren.android.plugin.plugins.ishow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.pluginlibrary.runtime.PluginManager;

public class IShowPluginAction extends PluginBaseAction {

    @Override
    protected String getPkgName(){
        return "com.iqiyi.ishow";
    }

    @Override
    protected void doExit() {
        super.exit("com.iqiyi.ishow");
    }

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        // An intent that carries an action gets no explicit component, so the action picks the
        // target. With a null or empty action, the main page class is used.
        if(StringUtils.isEmpty(mIntent.getAction())) {
            mIntent.setComponent(new ComponentName("com.iqiyi.ishow", "com.iqiyi.ishow.activity.MainPageActivity"));
        }
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBean.pakName = "com.iqiyi.ishow";
        mBean.intent = mIntent;
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }

    @Override
    public void enterPluginProxy(Context context, ServiceConnection connection, IPCBean mBean, String fragmentName) {
        PluginManager.launchPlugin(context, mBean.intent, fragmentName);
    }
}
