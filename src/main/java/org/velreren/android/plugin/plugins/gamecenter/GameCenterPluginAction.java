/*
 * Launches the plugin in two stages. startPlugin tags the bean as a START request, attaches app
 * store data and sends it through the IPC layer. enterPluginProxy later reads that bean, publishes
 * the game and the app store data, then launches the plugin with the given fragment name.
 */
package org.velreren.android.plugin.plugins.gamecenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.pluginlibrary.runtime.PluginManager;

public class GameCenterPluginAction extends PluginBaseAction {

    private static final String TAG = "GameCenterPluginAction";

    @Override
    protected String getPkgName() {
        return "com.velreren.gamecenter";
    }

    @Override
    public void startPlugin(Context context, Intent mIntent, IPCBean mBean) {
        mIntent.setComponent(new ComponentName("com.velreren.gamecenter", "com.velreren.gamecenter.TransferService"));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBean.pakName = "com.velreren.gamecenter";
        mBean.intent = mIntent;
        // The ordinal of START is stored as an integer, so reordering IPCDataEnum would change the
        // value the IPC side receives.
        mBean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        mBean.mIPCData4Appstore = generateIPCData4Appstore();
        IPCPlugNative.getInstance().startPlugin(context, mBean);
    }

    @Override
    public void enterPluginProxy(Context context, ServiceConnection connection, IPCBean mBean, String fragmentName) {
        // The game extra is optional; when it is absent, setGame is simply not called.
        Game game = mBean.intent.getParcelableExtra("game");
        if (game != null) {
            AppStoreCenter.setGame(game);
        }
        // Both the game and the IPC data are set before launchPlugin runs, so they are in place
        // when the plugin starts. If no data center exists, the data is skipped.
        IPCDataCenter ipcDataCenter = IpcPlugin.getInstances().getIpcDataCenter();
        if (ipcDataCenter != null) {
            ipcDataCenter.setIPCData4Appstore(mBean.mIPCData4Appstore);
        }

        PluginManager.launchPlugin(context, mBean.intent, fragmentName);
    }
}
