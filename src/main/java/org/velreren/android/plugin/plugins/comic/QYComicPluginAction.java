/*
 * Points the caller's intent at a fixed entry class in the plugin package and hands it to the IPC
 * layer for launch. The bean also records the package, so the IPC side knows which plugin the
 * intent belongs to.
 */
package org.velreren.android.plugin.plugins.comic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class QYComicPluginAction extends PluginBaseAction {
    public static final String TAG = "QYComicPluginAction";

    @Override
    protected String getPkgName() {
        // The same package string is repeated in startPlugin for the component and for the bean,
        // so all three must be changed together.
        return "com.velreren.cartoon";
    }

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        mIntent.setComponent(new ComponentName("com.velreren.cartoon", "com.velreren.cartoon.service.ComicsEnterService"));
        // The flag is set on the caller's intent before the
        // intent is stored in the bean.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBean.pakName = "com.velreren.cartoon";
        mBean.intent = mIntent;
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }


}
