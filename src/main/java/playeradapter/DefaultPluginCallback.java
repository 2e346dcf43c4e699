package playeradapter;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.util.SerializableBase;

import java.util.HashMap;

import launcher.PluginLauncher;

import org.velreren.video.module.api.plugincenter.IPluginCenterApi;
import org.velreren.video.module.v2.ModuleManager;

import app.player.bridge.PluginCenterCallback;

/**
 * The player's way to the host's plug-ins. Plug-in packages load through the plug-in host
 * (PluginLauncher), which this build does not have, so no plug-in counts as installed and
 * launching only hands the request to the host; whether one runs is the plug-in center's answer.
 */
public class DefaultPluginCallback implements PluginCenterCallback {

    @Override
    public void launchPlugin(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        startPluginActivity(context, intent);
    }

    @Override
    public boolean isPluginInstalled(Context context, String packageName) {
        return false;
    }

    @Override
    public void setPluginValue(Context context, String packageName, String value) {
    }

    @Override
    public long getPluginSize(Context context, String packageName) {
        return 0L;
    }

    @Override
    public void removePlugin(Context context, String packageName) {
        PluginLauncher.getInstance().exitPlugin(context, packageName);
    }

    @Override
    public boolean isPluginRunning(Context context, String packageName) {
        IPluginCenterApi api = ModuleManager.getModule("plugincenter", IPluginCenterApi.class);
        return api != null && api.isPluginRunning(packageName);
    }

    @Override
    public void onPluginEvent(SerializableBase serializableBase) {
    }

    /** No plug-in is installed, so there is no plug-in ffmpeg. */
    @Override
    public String getFfmpegPathFromPluginCenter() {
        return null;
    }

    @Override
    public void sendPluginPingback(Context context, String packageName, String event, HashMap<String, String> params) {
    }

    @Override
    public void startPluginActivity(Context context, Intent intent) {
        String packageName = intent == null ? null : intent.getPackage();
        PluginLauncher.getInstance().enterPluginProxy(context, packageName, intent, null,
                PluginLauncher.getInstance().getProcessName(packageName));
    }
}
