/*
 * Asks the plugin center module to start the plugin with id "tv.pps.bi.biplugin", either at once
 * or from a delayed job; both paths end in launchBiPlugin.
 */
package app.download4;

import android.content.Context;
import android.content.Intent;

import device.DeviceUtil2;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class BiPluginLauncher {
    public static void launchBiPlugin() {
        ICommunication pluginCenterModule = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean obtain = PluginCenterExBean.obtain(105);
        Intent intent = new Intent();
        intent.putExtra("plugin_id", "tv.pps.bi.biplugin");
        // The request carries nothing but the plugin id, set as an extra on an otherwise empty
        // Intent.
        obtain.startIntent = intent;
        pluginCenterModule.sendDataToHostProcessModule(obtain);
    }

    public static void scheduleBiPluginLaunch(Context context, boolean delayed) {
        if (delayed) {
            // The delay is 300000 when DeviceUtil2 reports an older low-performance device and
            // 120000 otherwise, posted under the tag "DownloadModulePluginCenter".
            JobManagerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchBiPlugin();
                }
            }, (long) (DeviceUtil2.isLowPerfDeviceOld(context) ? 300000 : 120000), "DownloadModulePluginCenter");
        } else {
            launchBiPlugin();
        }
    }
}
