/*
 * Routes launches of the "android.app.fw" plugin. startPlugin points the caller's intent at a
 * fixed download service and fills the IPC bean. If the intent carries a registry jump extra, it
 * first offers that jump to AdAppJump, and stops there when the jump is handled; otherwise
 * IPCPlugNative starts the plugin. enterPluginProxy runs later. It copies the game parcelable and
 * the appstore IPC data into shared static holders, then launches through PluginManager.
 */
package org.velreren.android.plugin.plugins.appframework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.video.router.adapp.AdAppJump;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;

public class AppFrameworkPluginAction extends PluginBaseAction {
    @Override
    protected String getPkgName() {
        return "android.app.fw";
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        // setComponent replaces any component the caller had set, so every launch through here
        // targets this service.
        intent.setComponent(new ComponentName("android.app.fw", "download.appstore.gamedownload.DownloadService"));
        bean.pakName = "android.app.fw";
        bean.intent = intent;

        String jumpstr = intent.getStringExtra("plugin_intent_jump_extra");
        RegistryBean jump = null;
        if (!StringUtils.isEmpty(jumpstr)) { // parse registry bean
            jump = RegistryJsonUtil.parse(jumpstr);
            // Retargets the parsed registry entry to this plugin's package before it is offered to
            // AdAppJump.
            jump.biz_plugin = "android.app.fw"; // transfer to appframework
        }

        // A true result means the jump was handled elsewhere, so the plugin is not started, even
        // though the bean has already been filled.
        if (jump != null && AdAppJump.getInstance(context).jumpOemAppstoreOrYYB(jump)) {
            return;
        }
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

    @Override
    protected void doExit() {
    }

    @Override
    public void enterPluginProxy(Context context, ServiceConnection conn, IPCBean bean, String intentAction) {
        // Reads bean.intent, which startPlugin stored, so the bean must come from that path.
        Game game = bean.intent.getParcelableExtra("game");
        if (null != game) {
            AppStoreCenter.setGame(game);
        }

        // With no data center, the appstore data handoff is skipped, but the launch still happens.
        IPCDataCenter center = IpcPlugin.getInstances().getIpcDataCenter();
        if (null != center) {
            center.setIPCData4Appstore(bean.mIPCData4Appstore);
        }

        PluginManager.launchPlugin(context, bean.intent, intentAction);
    }

}
