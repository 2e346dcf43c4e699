/*
 * Routes requests to open a plugin. goToPlugin and gotoPluginByScheme pack the plugin id and jump
 * data into an Intent. invokePlugin waits for PluginController to finish initialising when needed.
 * invokePluginInternal then checks the plugin's availability, version and state before starting it
 * or reporting a reason. An optional static Interceptor can stop the invoke step and the start
 * step and receives every failure reason. A built-in plugin that cannot launch yet is installed
 * first and started from an observer once its state changes.
 */
package org.velreren.android.plugin.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.observer.EmptyPluginObserver;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 可以理解为外部 -> 插件 app 的流程
 */
public class PluginStarter {

    public static final String TAG = "PluginStarter";
    /**
     * These three reason strings reach Interceptor.handleException so that it can tell apart not
     * compatible, not ready and not found.
     */
    public static final String REASON_PLUIN_NOT_COMPITIABLE = "plugin_not_compitiable";
    public static final String REASON_PLUGIN_NOT_READY = "plugin_not_installed";
    public static final String REASON_PLUIN_NOT_FOUND = "plugin_not_found";

    /**
     * A single process-wide hook. When it is null nothing is intercepted, and failures end with
     * only a log line.
     */
    private static Interceptor sInterceptor;

    public static void goToPlugin(Context ctx, String pluginPkgName, String innerJumpActivityName) {
        goToPlugin(ctx, pluginPkgName, innerJumpActivityName, new Bundle());
    }

    public static void goToPlugin(Context ctx, String pluginPkgName, String innerJumpActivityName, Bundle bundle) {
        if (ctx == null || TextUtils.isEmpty(pluginPkgName)) {
            PluginDebugLog.log(TAG, "pluginPkgName: " + pluginPkgName + " context: " + ctx + " just return!");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("plugin_id", pluginPkgName);//这里处理插件名
        intent.putExtra("plugin_intent_jump_extra", innerJumpActivityName);//这里保存所需要跳转的插件内部的 Activity / Service
        if (bundle != null) {
            // putExtras runs after the two keys are set, so a bundle carrying "plugin_id" or
            // "plugin_intent_jump_extra" overrides the arguments.
            intent.putExtras(bundle);
        }

        PluginDebugLog.log(TAG, "goToPlugin intent : " + intent.toString());
        invokePlugin(ctx, intent);
    }

    /**
     * Variant for action-style launches: the action type and params travel as extras. Unlike the
     * bundle overload, nothing extra is merged in.
     */
    public static void goToPlugin(Context ctx, String pluginPkgName, String actionParams, String actionType) {
        if (ctx == null || TextUtils.isEmpty(pluginPkgName)) {
            PluginDebugLog.log(TAG, "pluginPkgName: " + pluginPkgName + " context: " + ctx + " just return!");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("plugin_id", pluginPkgName);
        intent.putExtra("plugin_intent_action_type", actionType);
        intent.putExtra("plugin_intent_action_params", actionParams);
        invokePlugin(ctx, intent);
    }

    public static void gotoPluginByScheme(Context ctx, String schemeUrl) {
        PluginDebugLog.log(TAG, "gotoPluginByScheme context : " + ctx + " url: " + schemeUrl);
        // The plugin id comes from the first query parameter named "id". Other parameters are kept
        // only through the string split below.
        Uri uri = Uri.parse(schemeUrl);
        String pluginPkgName = null;
        Set<String> keys = uri.getQueryParameterNames();
        if (keys != null) {
            for (String paramKey : keys) {
                if ("id".equals(paramKey)) {
                    pluginPkgName = uri.getQueryParameter(paramKey);
                    break;
                }
            }
            //这里是为了解析特殊的Scheme，这里根据id截取url的第二部分
            String[] strs = schemeUrl.split(pluginPkgName + "\\&", 2);
            if (strs.length == 2) {
                goToPlugin(ctx, pluginPkgName, strs[1]);
            }
        }
    }

    /**
     * This only forwards the failure. With no interceptor set, it has no visible effect.
     */
    private static void handleException(Context ctx, Intent intent, String pluginPkgName, String reason) {
        if (sInterceptor != null) {
            sInterceptor.handleException(ctx, intent, pluginPkgName, reason);
        }
    }

    /**
     * interceptorInvoke runs before the plugin lookup, and interceptorStart runs just before the
     * plugin action. Returning true from either one ends the launch.
     */
    public interface Interceptor {
        boolean interceptorInvoke(Context ctx, Intent intent, String pkgName);

        boolean interceptorStart(Context context, Intent intent, String pkgName);

        void handleException(Context ctx, Intent intent, String pluginPkgName, String reason);
    }

    /**
     * ctx must be non-null when the controller is not initialised, because its application context
     * is taken there.
     */
    public static void invokePlugin(final Context ctx, Intent targetIntent) {
        if (targetIntent == null) {
            PluginDebugLog.runtimeLog(TAG, "invokePlugin but intent is null or plugin disabled!");
            return;
        }

        PluginDebugLog.runtimeLog(TAG, "invokePlugin:" + targetIntent);
        final Intent intent = targetIntent;
        if (PluginController.getInstance().hasInitialized()) {
            PluginDebugLog.runtimeLog(TAG, "invokePlugin plugin center init success");
            invokePluginInternal(ctx, intent);
        } else {
            final Context applicationContext = ctx.getApplicationContext();
            PluginController.getInstance().init(applicationContext);
            PluginDebugLog.runtimeLog(TAG, "PluginController has not initialized, wait to init over");

            IntentFilter filter = new IntentFilter("plugincenter_module_init_over");
            // A one-shot receiver on the application context waits for the init-over broadcast. It
            // unregisters itself on the first broadcast it gets, and starts the plugin only when
            // the action matches.
            applicationContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent broadcast) {
                    if ("plugincenter_module_init_over".equals(broadcast.getAction())) {
                        invokePluginInternal(ctx, intent);
                    }
                    applicationContext.unregisterReceiver(this);
                }
            }, filter);
        }
    }

    /**
     * Checks run in this order: package resolution and config availability, then the interceptor,
     * then lookup in the plugin list, then min-version support, then state. Depending on state,
     * the plugin is launched directly, installed and then launched if it is built-in and
     * installable, or reported as not ready.
     */
    private static void invokePluginInternal(final Context ctx, final Intent intent) {
        final String pkg = tryParserPkgName(ctx, intent);
        if (TextUtils.isEmpty(pkg) || !PluginConfigNew.isPkgNameAvailable(pkg)) {
            PluginDebugLog.runtimeLog(TAG, "invokePlugin will not launch popup window as the plugin_id " + pkg + " is empty or unavailable!");
            return;
        }

        if (sInterceptor != null && sInterceptor.interceptorInvoke(ctx, intent, pkg)) {
            PluginDebugLog.runtimeLog(TAG, "invokePlugin intercepted by " + sInterceptor.getClass().getName());
            return;
        }

        final OnLineInstance pluginInstance = PluginController.getInstance().getPluginInstance(pkg);
        if (pluginInstance == null) {
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s, but plugin not in the list, showInstallGuide", pkg);
            // A missing plugin triggers a list refresh, so a later invoke may find it. The current
            // request is not retried.
            PluginController.getInstance().fetchPluginList();
            handleException(ctx, intent, pkg, REASON_PLUIN_NOT_FOUND);
        } else {
            if (pluginInstance.isSupportMinVersion()) {
                if (pluginInstance.mPluginState.canLaunch("launch from PluginUtilsNew.invokePlugin")) {
                    PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s can launch and start directly!", pluginInstance.packageName);
                    startPlugin(ctx, pkg, intent);
                } else {
                    // 如果是预埋, 那么直接安装并启动
                    if (pluginInstance.certainPlugin.containsBuildinInstance()
                            && pluginInstance.mPluginState.canInstall("install fom PluginUtilsNew.invokePlugin")) {
                        PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s is buildin plugin so can install and start!", pluginInstance.packageName);
                        PluginController.getInstance().registerPluginObserver(new EmptyPluginObserver() {
                            @Override
                            public boolean careAbout(OnLineInstance instance) {
                                // Matches only the same package with an instance equal by
                                // compareTo, so state changes of other versions are ignored.
                                return pluginInstance.packageName.equals(instance.packageName) && pluginInstance.compareTo(instance) == 0;
                            }

                            @Override
                            public void onPluginStateChanged(final OnLineInstance instance) {
                                // Unregistering first makes the observer one-shot. It reacts to
                                // the first matching state change, whether or not that change
                                // makes the plugin launchable.
                                PluginController.getInstance().unRegisterPluginObserver(this);
                                if (instance.mPluginState.canLaunch("launch from PluginUtilsNew.invokePlugin")) {
                                    PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s is buildin plugin install success start it!", pluginInstance.packageName);
                                    startPlugin(ctx, pkg, intent);
                                }
                            }
                        });

                        // The observer is registered before installPlugin, so a state change
                        // reported during installation is not missed.
                        PluginController.getInstance().installPlugin(pluginInstance, "install fom PluginUtilsNew.invokePlugin");
                    } else {
                        PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s not buildin plugin and not install, so showInstallGuide!", pluginInstance.packageName);
                        handleException(ctx, intent, pkg, REASON_PLUGIN_NOT_READY);
                    }
                }
            } else {
                PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s, but plugin is not compat, show InstallGuide, plugin version:%s, min support version: %s",
                        pluginInstance.packageName, pluginInstance.plugin_ver, pluginInstance.certainPlugin.getSupportMinVersion());
                handleException(ctx, intent, pkg, REASON_PLUIN_NOT_COMPITIABLE);
            }
        }
    }

    public static void setInterceptor(Interceptor interceptor) {
        sInterceptor = interceptor;
    }

    private static void startPlugin(Context context, final String pakName, Intent intent) {

        // Stamps the start time in milliseconds onto the intent before the interceptor or the
        // action sees it.
        intent.putExtra("plugin_start_tick", System.currentTimeMillis());

        if (sInterceptor != null && sInterceptor.interceptorStart(context, intent, pakName)) {
            PluginDebugLog.runtimeLog(TAG, "startPlugin intercepted by " + sInterceptor.getClass().getName());
            return;
        }
        IPCBean bean;
        bean = new IPCBean();
        bean.pakName = pakName;
        bean.intent = intent;
        // The factory chooses the action per package. A null action ends the launch with only a
        // log line.
        PluginBaseAction pluginAction = PluginActionFactory.getInstance().createPluginAction(pakName);
        if (pluginAction != null) {
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s and pluginAction is %s", pakName, pluginAction.getClass().getSimpleName());
            pluginAction.startPlugin(context, intent, bean);
        } else {
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s but pluginAction is null", pakName);
        }
    }

    /**
     * Resolution order is the "plugin_id" extra, then the explicit package, then the component's
     * package. A package equal to the host app's own returns "". For example, an intent with no
     * extra whose component is in the host package yields "".
     */
    public static String tryParserPkgName(Context ctx, Intent intent) {
        String pkg = intent.getStringExtra("plugin_id");
        if (!TextUtils.isEmpty(pkg)) {
            return pkg;
        }

        pkg = intent.getPackage();

        if (TextUtils.isEmpty(pkg)) {
            ComponentName cn = intent.getComponent();
            if (cn != null) {
                pkg = cn.getPackageName();
            }
        }

        if (!TextUtils.isEmpty(pkg) && !TextUtils.equals(pkg, ctx.getPackageName())) {
            return pkg;
        }
        return "";
    }
}
