/*
 * Offers two ways to start the plugin. Static helpers check installation and invoke it through
 * PluginStarter with the application context. The startPlugin override routes a caller-supplied
 * intent through the IPC layer instead. The lookup, the extras and the bean all share one plugin
 * id string.
 */
package org.velreren.android.plugin.plugins.dementor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.context.QyContext;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class QiyiDementorPluginAction extends PluginBaseAction {
    private static final String TAG = "QiyiDementorPluginAction";
    /**
     * Looks up the plugin's online record by its id, then asks the controller whether the package
     * for that record is installed.
     */
    public static boolean isDementorPluginInstalled() {
        OnLineInstance info = PluginController.getInstance().getPluginInstance("domain.qiyi.dementor");
        return PluginController.getInstance().isPackageInstalled(info);
    }
    /**
     * Needs no caller context: it uses the application context, passes the plugin id and sets the
     * plugin_dialog_hidden extra to true, then leaves the launch to PluginStarter.
     */
    public static void startDementorPlugin() {
        Intent intent = new Intent();
        intent.putExtra("plugin_id", "domain.qiyi.dementor");
        intent.putExtra("plugin_dialog_hidden", true);
        PluginStarter.invokePlugin(QyContext.sAppContext, intent);
    }
    @Override
    protected String getPkgName() {
        return "domain.qiyi.dementor";
    }

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        mIntent.setComponent(new ComponentName("domain.qiyi.dementor", "target_stub"));
        // The flag is added after the component is set.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBean.pakName = "domain.qiyi.dementor";
        mBean.intent = mIntent;
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }

    @Override
    protected void doExit() {
    }
}
