/*
 * Persists plugin records so they can be rebuilt on a later start. updatePluginKeys saves each
 * OnLineInstance as JSON under a "package~version" key through updateOnLineInstance, then stores
 * the full set of keys joined by "#"; getPlugins reads that key list back, loads each instance and
 * groups instances by package into CertainPlugin objects. Writes go to PluginCacheManager first
 * and fall back to the plugin config preferences file when put returns false, and reads likewise
 * try the cache before that file. Installed flags, an exception log and a text dump of all plugin
 * JSON are kept in separate stores.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.android.plugin.cache.PluginCacheManager;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class PersistentManager {
    public static final String SP_KEY_FOR_PLUGIN_EXCEPTION = "SP_KEY_FOR_PLUGIN_EXCEPTION";
    public static final String SP_KEY_FOR_PLUGIN_JSON = "SP_KEY_FOR_PLUGIN_JSON";
    public static final String SP_KEY_INSTALLED_SUFFIX = "_installed";
    /**
     * Joins the "package~version" keys in the stored key list, e.g. "a~1.0#a~2.0#b~1.0".
     */
    private static final String KEY_SEPARATOR = "#";
    /**
     * Most instances kept per package by getPlugins.
     */
    private static final int MAX_LIMIT_CACHE_SIZE = 3;
    private static final String PACKAGE_VERSION_SEPARATOR = "~";
    private static final String SP_KEY_FOR_PLUGIN_KEYS = "SP_KEY_FOR_PLUGIN_KEYS";
    private static final String SP_NAME_FOR_PLUGIN_CONFIG = "iqiyi_plugins_config";
    //存插件是否安装的信息
    private static final String SP_NAME_FOR_PLUGIN_STATUS = "iqiyi_plugins_status";
    private static final String TAG = "PersistentManager";

    /**
     * No instances: every member is static.
     */
    private PersistentManager() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Looks up the JSON for one "package~version" key, cache first then the config preferences
     * file, and builds an instance attached to certainPlugin; a missing value or any Throwable
     * while parsing gives null.
     */
    private static OnLineInstance getOnLineInstance(Context context, String key, CertainPlugin certainPlugin) {
        OnLineInstance onLineInstance = null;
        try {
            String instanceStr = PluginCacheManager.getInstance().getString(key);
            if (TextUtils.isEmpty(instanceStr)) {
                instanceStr = SharedPreferencesFactory.get(context, key, null, SP_NAME_FOR_PLUGIN_CONFIG);
            }
            PluginDebugLog.runtimeFormatLog(TAG, "key=%s, instanceStr=%s", key, instanceStr);
            if (!TextUtils.isEmpty(instanceStr)) {
                JSONObject JObj = new JSONObject(instanceStr);
                onLineInstance = OnLineInstance.create(certainPlugin, JObj);
            }
        } catch (Throwable e) {
            PluginDebugLog.log(TAG, "getOnLineInstance error: " + e);
            e.printStackTrace();
        }

        return onLineInstance;
    }

    /**
     * 根据指定的key获取插件 exception SharedPreference
     *
     * @param context
     * @param spKey
     * @return
     */
    public static String getPluginSP(Context context, String spKey) {
        // Reads from the preferences file named by SP_KEY_FOR_PLUGIN_EXCEPTION, the same file
        // savePluginException writes to.
        return SharedPreferencesFactory.get(context, spKey, null, SP_KEY_FOR_PLUGIN_EXCEPTION);
    }

    public static List<CertainPlugin> getPlugins(Context context) {
        List<CertainPlugin> pluginList = new ArrayList<>();

        String pluginKeysStr = PluginCacheManager.getInstance().getString(SP_KEY_FOR_PLUGIN_KEYS);
        if (TextUtils.isEmpty(pluginKeysStr)) {
            pluginKeysStr = SharedPreferencesFactory.get(context, SP_KEY_FOR_PLUGIN_KEYS, null,
                SP_NAME_FOR_PLUGIN_CONFIG);
        }
        PluginDebugLog.log(TAG, "getPlugins, pluginKeysStr: " + pluginKeysStr);

        if (!TextUtils.isEmpty(pluginKeysStr)) {
            // For example "a~1#a~2#b~1" splits into three keys; the first two go to one
            // CertainPlugin for package "a", the third to a new one for "b".
            String[] pluginKeysArray = pluginKeysStr.split(KEY_SEPARATOR);
            if (pluginKeysArray != null && pluginKeysArray.length > 0) {
                for (String pluginKey : pluginKeysArray) {
                    // Only the part before "~" is used to group; the whole key is used to load the
                    // instance.
                    String[] pluginPkgAndVer = pluginKey.split(PACKAGE_VERSION_SEPARATOR);
                    if (pluginPkgAndVer != null && pluginPkgAndVer.length > 0) {
                        String pluginPkg = pluginPkgAndVer[0];
                        CertainPlugin existPlugin = null;
                        for (CertainPlugin certainPlugin : pluginList) {
                            if (TextUtils.equals(pluginPkg, certainPlugin.getPackageName())) {
                                existPlugin = certainPlugin;
                                break;
                            }
                        }
                        if (existPlugin == null) {
                            // A new CertainPlugin starts empty and is added before loading, so it
                            // can be removed again below if its first instance fails to load.
                            existPlugin = new CertainPlugin();
                            pluginList.add(existPlugin);
                        }
                        OnLineInstance plugin = getOnLineInstance(context, pluginKey, existPlugin);

                        if (plugin != null) {
                            boolean flag = false;
                            for (OnLineInstance onLineInstance : existPlugin.mCertainInstances) {
                                // An instance that compares equal to one already held is not
                                // added; new ones are marked fromSource = 1 before being added.
                                if (onLineInstance.compareTo(plugin) == 0) {
                                    PluginDebugLog.runtimeLog(TAG,
                                        "same version plugin from local cache: " + plugin.packageName);
                                    flag = true;
                                }
                            }
                            if (!flag) {
                                plugin.fromSource = 1;
                                existPlugin.mCertainInstances.add(plugin);
                            }
                        } else if (existPlugin.mCertainInstances.size() == 0) {
                            // Drops the package entry when nothing has loaded for it, so packages
                            // with no loadable instance are not returned.
                            pluginList.remove(existPlugin);
                        }
                    }
                }
            }
        }
        //最多只保留3个不同版本，然后再进行渠道包的插件筛选
        for (CertainPlugin certainPlugin : pluginList) {
            // Keeps only the last three instances in list order, re-added from last to first: with
            // five instances at indexes 0-4, i runs 4, 3, 2 and the list becomes [4, 3, 2].
            if (certainPlugin.mCertainInstances.size() > MAX_LIMIT_CACHE_SIZE) {
                List<OnLineInstance> instanceList = new ArrayList<>(certainPlugin.mCertainInstances);
                certainPlugin.mCertainInstances.clear();
                int maxIndex = instanceList.size() - 1;
                for (int i = maxIndex; i > maxIndex - MAX_LIMIT_CACHE_SIZE && i >= 0; --i) {
                    OnLineInstance plugin = instanceList.get(i);
                    certainPlugin.mCertainInstances.add(plugin);
                }
            }
        }

        return pluginList;
    }

    /**
     * 判断插件是否安装，不含状态安装
     *
     * @param context
     * @param pkgName
     * @param version 为空时，判断插件列表中任意版本的插件是否安装 不为空时，判断插件列表中指定版本的插件是否安装
     * @return
     */
    public static boolean isPluginInstalledLocal(Context context, String pkgName, String version) {

        // Without a version the package-wide flag is read ("pkg_installed"), otherwise the
        // per-version one ("pkg~1.0_installed"); both are written by updateOnLineInstance and read
        // as false when absent.
        String key = TextUtils.isEmpty(version) ? (pkgName + SP_KEY_INSTALLED_SUFFIX) : (pkgName
            + PACKAGE_VERSION_SEPARATOR + version + SP_KEY_INSTALLED_SUFFIX);
        boolean isInstalled = SharedPreferencesFactory.get(context, key, false, SP_NAME_FOR_PLUGIN_STATUS);
        return isInstalled;
    }

    public static void savePluginException(Context context, String pkgName, String msg) {
        StringBuilder builder = new StringBuilder();
        // The newest entry goes first; the earlier log is appended after it only while it is under
        // 1024 chars, so once it reaches that size the history is dropped and only the new entry
        // remains.
        builder.append("Plugin Exception at ").append(StringUtils.dateFormat(new Date())).append(" : ").append(pkgName)
            .append(" ").append(msg).append("\n");
        String lastException = getPluginSP(context, SP_KEY_FOR_PLUGIN_EXCEPTION);
        if (lastException != null && (lastException.length() < 1024)) {
            builder.append(lastException);
        }
        SharedPreferencesFactory.set(context, SP_KEY_FOR_PLUGIN_EXCEPTION, builder.toString(),
            SP_KEY_FOR_PLUGIN_EXCEPTION);
    }

    public static boolean updateOnLineInstance(Context context, OnLineInstance plugin) {
        String jsonStr = plugin.toJsonStr();
        // Same "package~version" key format that getPlugins splits and getOnLineInstance reads.
        String key = plugin.packageName + PACKAGE_VERSION_SEPARATOR + plugin.plugin_ver;
        if (!PluginCacheManager.getInstance().put(key, jsonStr)) {
            SharedPreferencesFactory.set(context, key, jsonStr, SP_NAME_FOR_PLUGIN_CONFIG);
        }

        // Only an InstalledState counts as installed; a null state or any other state stores
        // false.
        boolean isInstalled = (plugin.mPluginState != null && plugin.mPluginState instanceof InstalledState);

        SharedPreferencesFactory.set(context, key + SP_KEY_INSTALLED_SUFFIX, isInstalled, SP_NAME_FOR_PLUGIN_STATUS);
        // The package-wide flag is overwritten on every call, so it reflects whichever version of
        // the package was saved last.
        SharedPreferencesFactory
            .set(context, plugin.packageName + SP_KEY_INSTALLED_SUFFIX, isInstalled, SP_NAME_FOR_PLUGIN_STATUS);

        // Reports success whichever store took the JSON.
        return true;
    }

    public static void updatePluginJson(final Context context, final List<CertainPlugin> plugins) {
        // Runs later on the job queue with priority 1; the plugins list is read by reference when
        // the job runs, not when it is posted.
        JobManagerUtils.postPriority(new Runnable() {
            public void run() {
                StringBuilder builder = new StringBuilder();
                for (CertainPlugin certainPlugin : plugins) {
                    builder.append(certainPlugin.getPackageName());
                    builder.append(" : \n");
                    for (OnLineInstance plugin : certainPlugin.mCertainInstances) {
                        builder.append(plugin.toJsonStr());
                        builder.append("\n\n");
                    }
                }

                // Stores a readable dump: each package name followed by the JSON of each of its
                // instances, separated by blank lines.
                SPBigStringFileFactory.getInstance(context).addKeySync(SP_KEY_FOR_PLUGIN_JSON, builder.toString());
            }
        }, 1, TAG);
    }

    public static boolean updatePluginKeys(Context context, Map<String, CertainPlugin> oldPluginMap) {
        // Collecting keys in a set removes duplicate package~version pairs; each instance is also
        // saved on its own through updateOnLineInstance.
        Set pluginKeys = new HashSet<>();
        for (Map.Entry<String, CertainPlugin> mapEntry : oldPluginMap.entrySet()) {
            for (OnLineInstance plugin : mapEntry.getValue().mCertainInstances) {
                pluginKeys.add(plugin.packageName + PACKAGE_VERSION_SEPARATOR + plugin.plugin_ver);
                updateOnLineInstance(context, plugin);
            }
            PluginDebugLog.formatLog(TAG, " updatePluginKeys, mCertainInstances.size: %d",
                mapEntry.getValue().mCertainInstances.size());
        }

        StringBuilder builder = new StringBuilder();
        // HashSet iteration order is unspecified, so the stored key order can differ between
        // calls; each key is followed by "#", and the joined text is then handed to
        // StringUtils.removeLastSign with that separator.
        for (String pluginKey : (Set<String>) pluginKeys) {
            if (!TextUtils.isEmpty(pluginKey)) {
                builder.append(pluginKey + KEY_SEPARATOR);
            }
        }

        String newValue = builder.toString();
        newValue = StringUtils.removeLastSign(newValue, KEY_SEPARATOR);
        // Same cache-then-preferences fallback as updateOnLineInstance; getPlugins reads this
        // value back.
        if (!PluginCacheManager.getInstance().put(SP_KEY_FOR_PLUGIN_KEYS, newValue)) {
            SharedPreferencesFactory.set(context, SP_KEY_FOR_PLUGIN_KEYS, newValue, SP_NAME_FOR_PLUGIN_CONFIG);
        }

        return true;
    }
}
