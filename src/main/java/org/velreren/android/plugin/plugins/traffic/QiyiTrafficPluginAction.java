/*
 * Checks whether the traffic plugin is installed and opens it, either through the plugin starter
 * or over IPC. The availability checks ask the plugin controller for the installed instance and
 * for the highest known version. startTrafficPlugin builds an intent keyed by plugin id, while
 * startPlugin fills the caller's IPC bean with a placeholder component and the plugin package.
 */
package org.velreren.android.plugin.plugins.traffic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class QiyiTrafficPluginAction extends PluginBaseAction {
    public QiyiTrafficPluginAction() {
    }

    private static final String TAG = "QiyiTrafficPluginAction";

    @Override
    protected String getPkgName() {
        return "com.velreren.traffic";
    }

    /**
     * 判断 流量免流插件是否可以使用
     */
    public static boolean isTrafficPluginAvailable() {
        PluginDebugLog.log(TAG, "isTrafficPluginAvailable : "
                + "isTrafficPluginHasUpdateInstance :" + isTrafficPluginHasUpdateInstance());
        PluginDebugLog.log(TAG, "isTrafficPluginAvailable : "
                + "isTrafficPluginInstalled :" + isTrafficPluginInstalled());
        // Only the installed check decides the result; the update check is evaluated just for the
        // log line above.
        return isTrafficPluginInstalled();
    }

    /**
     * 判断是否有新版本流量免流插件
     */
    private static boolean isTrafficPluginHasUpdateInstance() {
        OnLineInstance highestVersionInstance = PluginController.getInstance().getHighestVersionInstance(
                "com.velreren.traffic");

        // True when a highest-version instance is known and its state is not InstalledState, so
        // that version is not the installed one.
        return highestVersionInstance != null
                && !(highestVersionInstance.mPluginState instanceof InstalledState);

    }

    /**
     * 判断流量免流插件是否已经安装
     */
    private static boolean isTrafficPluginInstalled() {
        OnLineInstance pluginInstance = PluginController.getInstance().getPluginInstance("com.velreren.traffic");
        // The instance may be null when the controller has no entry for the package. Its version
        // is logged only when it is present, and the instance is passed to isPackageInstalled
        // either way.
        if (pluginInstance != null) {
            PluginDebugLog.log(TAG, "isTrafficPluginAvailable : " + "isTrafficPluginInstalled :" + pluginInstance.plugin_ver);
        }
        return PluginController.getInstance().isPackageInstalled(pluginInstance);
    }

    public static void startTrafficPlugin() {
        Intent intent = new Intent();
        intent.putExtra("plugin_id", "com.velreren.traffic");
        // Asks the starter not to show its dialog while launching. The application context is
        // used, so callers need not supply one.
        intent.putExtra("plugin_dialog_hidden", true);
        PluginStarter.invokePlugin(QyContext.sAppContext, intent);
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean ibean) {
        //开始调用流量免流插件中带有的页面 ，这里由于插件不分主子组件，所以组件名是假的
        intent.setComponent(new ComponentName("com.velreren.traffic", "target_stub"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ibean.what is left as the caller set it; only the package and intent are filled here.
        ibean.pakName = "com.velreren.traffic";
        ibean.intent = intent;
        //通过 Ipc 启动
        IPCPlugNative.getInstance().startPlugin(context, ibean);
    }

    @Override
    protected void doExit() {

    }
}
