/*
 * Launches the "tv.pps.appstore" plugin. startPlugin replaces a null intent or bean. When the
 * intent has no action, it sends the intent to a transfer activity, then stamps a START command
 * and fresh appstore data before handing off to IPCPlugNative. enterPluginProxy launches the
 * intent stored on the bean, and doExit passes this package to the base exit.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.pluginlibrary.runtime.PluginManager;

/**
 * @see PluginBaseAction
 */
public class AppStorePluginAction extends PluginBaseAction {

    @Override
    protected String getPkgName() {
        return "tv.pps.appstore";
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        if (intent == null) {
            intent = new Intent();
        }
        // Only intents without an action, including a freshly created one, are redirected.
        // NEW_TASK lets the activity start from a non-Activity context.
        if (StringUtils.isEmpty(intent.getAction())) {
            ComponentName component = new ComponentName("tv.pps.appstore",
                    "tv.pps.appstore.software.activity.AppStoreTransferActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(component);
        }
        if (bean == null) {
            bean = new IPCBean();
        }

        bean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        bean.pakName = "tv.pps.appstore";
        // Fresh appstore data is attached on every start, replacing whatever the caller's bean
        // held.
        bean.mIPCData4Appstore = generateIPCData4Appstore();
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

    @Override
    protected void doExit() {
        super.exit("tv.pps.appstore");
    }

    @Override
    public void enterPluginProxy(Context context, ServiceConnection conn, IPCBean bean, String pluginId) {

        // Launches bean.intent, the intent startPlugin stored; conn is not used.
        PluginManager.launchPlugin(context, bean.intent, pluginId);

    }

}
