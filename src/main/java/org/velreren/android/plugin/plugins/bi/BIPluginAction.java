/*
 * Plugin action for the BI plugin. init seeds BIController with the debug flag, uid/platform and
 * login id. startPlugin reads PluginConfigNew to decide whether the plugin service runs.
 * tryStartBiPlugin is a static entry that asks PluginStarter to invoke the plugin with its dialog
 * hidden. enterPluginProxy launches the plugin directly through PluginManager and ignores the
 * ServiceConnection.
 */
package org.velreren.android.plugin.plugins.bi;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.gps.BiSharedPreferencesHelper;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.mm.PassportUtils;
import org.velreren.android.plugin.service.PluginManagerService;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.runtime.PluginManager;

public class BIPluginAction extends PluginBaseAction {

    public static void tryStartBiPlugin(Context context) {
        Intent tryStartBiPluginIntent = new Intent();
        tryStartBiPluginIntent.putExtra("plugin_id", "tv.pps.bi.biplugin");
        tryStartBiPluginIntent.putExtra("plugin_dialog_hidden", true);
        PluginStarter.invokePlugin(context, tryStartBiPluginIntent);
    }
 
    @Override
    public void startPlugin(Context context, Intent intentStartPlugin, IPCBean bean) {
        // 通知监控服务
        PluginManagerService.startPluginBroadcastForMonitorService(QyContext.sAppContext);
        //判断减容
        boolean open = PluginConfigNew.getBiSwitch(context.getApplicationContext())==1?true:false;
        BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
        // Uses the same BI_SWITCH key as UserBehavior.setStartServiceSwitch, so each start
        // overwrites that value with the config result.
        sp.putBooleanValue("BI_SWITCH", open);
        // A getBiSwitch result of 1 starts the plugin service; any other value, such as 0, stops
        // the service registered under the plugin id.
        if(open){
            PluginManagerService.startPluginService(context, bean);
        }else{
            PluginManagerService.stopPluginService(context, "tv.pps.bi.biplugin");
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        
        // 设置EventLog开关
        BIController.pps_event_log(context, false);
        // 设置PPS UUID, platform
        BIController.set_pps_uid(context);
        
        // 设置登录账号ID
        String userUid = PassportUtils.getUserId();
        // The login id is stored through the application context; BIController writes an empty id
        // as "-".
        Context appContext = QyContext.sAppContext;
        BIController.set_pps_loginId(userUid, appContext);
    }

    @Override
    public void enterPluginProxy(Context context, ServiceConnection serviceConnection, IPCBean bean, String pluginPkgName) {
        /** 启动插件 */
        PluginManager.launchPlugin(context, bean.intent, pluginPkgName);
    }

}
