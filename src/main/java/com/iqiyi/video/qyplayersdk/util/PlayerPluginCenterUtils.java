package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.content.Intent;

import app.player.bridge.PluginCenterHelper;

import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import java.util.HashMap;

/**
 * Static pass-throughs to PluginCenterHelper. Each method forwards its arguments unchanged and
 * adds no null checks of its own, so argument rules and results are those of the helper. Return
 * values come back as the helper gives them.
 */
public class PlayerPluginCenterUtils {
    private final static String TAG = "PlayerPluginCenterUtils";

    /**
     * 跳转插件中心
     * @param context
     * @param intent
     */

    public static void launchPluginWithIntent(Context context,Intent intent) {
        PluginCenterHelper.startPluginActivity(context, intent);
    }

    /**
     * 启动插件
     * @param context
     * @param pluginName
     */
    public static void launchPluginWithScheme(Context context,String pluginName) {
        PluginCenterHelper.launchPlugin(context, pluginName);
    }

    /**
     * 跳转插件中心并注册广告监听
     * @param context
     */
    public static void jumpToPluginWithAdRegistration(Context context, String pkgName,String cls,HashMap<String,String> map) {
        PluginCenterHelper.sendPluginPingback(context, pkgName, cls, map);
    }

    /**
     * 播放器与插件协同
     * @param context
     */

    public static void playerCoorperationWithShow(Context context, String pkgName,String cls) {
        PluginCenterHelper.setPluginValue(context, pkgName, cls);
    }

    /**
     * 是否安装插件
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean pluginIsInstalled(Context context, String pkgName) {
        return PluginCenterHelper.isPluginInstalled(context, pkgName);
    }

    /**
     * 加载插件
     * @param context
     * @param pkgName
     */
    public static void loadPlugin(Context context, String pkgName) {
           PluginCenterHelper.launchPlugin(context, pkgName);
    }

    /**
     * 观察插件广告事件反馈
     * @param scheduler
     */
    public static void registerObserverForPlugin(AdsScheduler scheduler) {
        PluginCenterHelper.onPluginEvent(scheduler);
    }

    /**
     * 是否有离线包
     * @param context
     * @param pluginPkg
     * @return
     */
    public static boolean isPluginHasOffline(Context context, String pluginPkg){
        return PluginCenterHelper.isPluginRunning(context, pluginPkg);
    }

    /**
     * 离线大小
     * @param context
     * @param pluginPkg
     * @return
     */
    public static long getPluginSize(Context context, String pluginPkg){
        return PluginCenterHelper.getPluginSize(context, pluginPkg);
    }

    /** Hands the bean to the host app's client module; nothing happens when none is registered. */
    @SuppressWarnings("unchecked")
    public static void sendDataToClientModule(ClientExBean bean) {
        ICommunication<ClientExBean> clientModule = ModuleManager.getInstance().getClientModule();
        if (clientModule != null) {
            clientModule.sendDataToModule(bean);
        }
    }
}
