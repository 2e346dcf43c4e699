/*
 * Static helpers for plugin downloads and launch. They read the setting that allows downloads over
 * mobile data and classify the current network through NetWorkTypeUtils. They also cache the free
 * space at the plugin download path, ask the player module for a download only on Wi-Fi, and open
 * the home screen when the client module does not report that it has finished starting.
 */
package org.velreren.android.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class PluginUtils {
    private static Long sFressSpaceSize = null;

    public static boolean allowMobileNetworkDownloadFromSetting(Context context) {
        // Only a stored value of exactly "1" enables it; a missing key reads as "" and gives
        // false.
        return "1".equals(SharedPreferencesFactory.get(context, "KEY_SETTING_ALLOW", ""));
    }

    public static void downloadPridaViaLibIfNeed(Context context, boolean needDownload) {
        // Both conditions are required, so a request on mobile data or with no network is dropped
        // with a log line.
        boolean canDownLoad = needDownload && isUnderWifi();
        if (!canDownLoad) {
            PluginDebugLog.runtimeLog("plugin", "can not download pridavia due to network not meet");
            return;
        }
        ICommunication iCommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean bean = PlayerExBean.obtain(608) ; // 下载bigCore
        bean.context = context;
        if (iCommunication != null) {
            iCommunication.sendDataToModule(bean);
        }
    }

    /**
     * Returns available bytes at the plugin download path from the static cache. It recomputes
     * only when nothing is cached yet or needRefresh is true, and repeats the check under the
     * class lock.
     */
    public static long getFreeSpaceSize(boolean needRefresh) {
        if (sFressSpaceSize == null || needRefresh) {
            synchronized (PluginUtils.class) {
                if (sFressSpaceSize == null || needRefresh) {
                    String pluginDownloadPath = PluginConfig.getPluginDownloadPath();
                    StatFs statFs = new StatFs(pluginDownloadPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        sFressSpaceSize = statFs.getAvailableBytes();
                    } else {
                        // The block count is cast to long before multiplying: 1,000,000 blocks of
                        // 4,096 bytes give 4,096,000,000, which is above the int limit of
                        // 2,147,483,647.
                        sFressSpaceSize = Long.valueOf((long) statFs.getAvailableBlocks()
                                * statFs.getBlockSize());
                    }
                }
            }
        }

        return sFressSpaceSize;
    }

    public static boolean isInCellularNetwork() {
        NetworkStatus networkStat = NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext);

        // Only the 2G, 3G and 4G statuses count as cellular; Wi-Fi, off and any other status
        // return false.
        return NetworkStatus.MOBILE_2G.equals(networkStat)
                || NetworkStatus.MOBILE_3G.equals(networkStat)
                || NetworkStatus.MOBILE_4G.equals(networkStat);
    }

    public static boolean isNetworkOff() {
        NetworkStatus networkStat = NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext);
        return NetworkStatus.OFF.equals(networkStat);
    }

    public static boolean isUnderWifi(){
        NetworkStatus networkStat = NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext);
        return NetworkStatus.WIFI.equals(networkStat);
    }

    public static void launchHomeActivity(Context context) {
        ICommunication cm = ModuleManager.getInstance().getClientModule();
        ClientExBean callExBeanHost = new ClientExBean(1036);
        Object isInitFinish = null;
        // The main process queries the client module directly, while other processes go through
        // the host-process route.
        if (QyContext.isMainProcess(context)) {
            isInitFinish = cm.getDataFromModule(callExBeanHost);
        } else {
            isInitFinish = cm.getDataFromHostProcessModule(callExBeanHost);
        }

        // A null or non-Boolean reply counts as not finished, so the home screen is launched.
        boolean isFinish = isInitFinish instanceof Boolean ? ((Boolean) isInitFinish).booleanValue() : false;
        if (!isFinish) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(context.getPackageName());
            Uri uri = Uri.parse("iqiyi://mobile/home");
            intent.setData(uri);
            // NEW_TASK lets a non-Activity context start the activity, and with CLEAR_TASK the
            // existing task is cleared so the home screen becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
