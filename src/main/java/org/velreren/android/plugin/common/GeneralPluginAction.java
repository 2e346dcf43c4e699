/*
 * Routes a plugin's start and proxy-entry requests to launcher components, keyed by the package
 * name kept in the base class. enterPluginProxy picks one of two PluginLauncher calls based on the
 * intent's target class. startPlugin fills in a target for an intent that names none, then wraps
 * the intent with the package name and passes it to IPCPlugNative.
 */
package org.velreren.android.plugin.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import lv.PluginConfig;
import launcher.PluginLauncher;

import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class GeneralPluginAction extends PluginBaseAction {
    /**
     * Component class name that sends an intent to loadPluginProxy instead of enterPluginProxy.
     */
    public static final String LOAD_PLUGIN = "target_stub";

    public GeneralPluginAction(String packageName) {
        super(packageName);
    }

    @Override
    public void enterPluginProxy(Context context, ServiceConnection serviceConnection, Intent intent, String proxyName) {
        // A null intent, a missing component or any other class name goes to enterPluginProxy;
        // only a component class exactly equal to LOAD_PLUGIN goes to loadPluginProxy.
        if (intent == null || intent.getComponent() == null || !LOAD_PLUGIN.equals(intent.getComponent().getClassName())) {
            PluginLauncher.getInstance().enterPluginProxy(context, this.pkgName, intent, serviceConnection, proxyName);
        } else {
            PluginLauncher.getInstance().loadPluginProxy(context, this.pkgName, intent, serviceConnection, proxyName);
        }
    }

    @Override
    public void startPlugin(Context context, Intent intent) {
        // A null intent becomes an empty one, so the branches below never see null.
        intent = intent == null ? new Intent() : intent;
        String action = intent.getAction();
        // An intent with neither action nor component gets a target. One with an action is only
        // pinned to this package. One with a component but no action passes through unchanged.
        if (TextUtils.isEmpty(action) && intent.getComponent() == null) {
            // Use the registered entry class if there is one, otherwise fall back to the launcher activity
            String str = PluginConfig.getInstance().getEntryClassMap().get(this.pkgName);
            if (!TextUtils.isEmpty(str)) {
                intent.setComponent(new ComponentName(this.pkgName, str));
            } else {
                intent.setPackage(this.pkgName);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
            }
        } else if (!TextUtils.isEmpty(action)) {
            intent.setPackage(this.pkgName);
        }
        IPCBean iPCBean = new IPCBean();
        iPCBean.pakName = this.pkgName;
        iPCBean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, iPCBean);
    }
}
