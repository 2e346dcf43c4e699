/*
 * Builds absolute file paths for plugin APKs, download files, patches, trash, pre-downloads and
 * native libraries, all rooted at the directory PluginInstaller gives for QyContext.sAppContext.
 * It also picks the asset path of a built-in plugin's XML for the system language. A debug-only
 * check looks for marker files on external storage. getSdcardInstance calls isInstallLocalPlugin,
 * which calls checkIsInstallLocal, so a plugin is treated as installed from sdcard only in debug
 * mode, with READ_EXTERNAL_STORAGE granted, storage mounted, and both "<pkg>.log" and "<pkg>.apk"
 * present.
 */
package org.velreren.android.plugin.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.pluginlibrary.install.PluginInstaller;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;

public class PluginConfig {
    public static final String TAG = "PluginConfig";
    public static final String BUILDIN_PLUGIN_DIR = "pluginapp";
    public static final String PLUGIN_SAVE_DIR = "qiyi_plugin";
    public static final String APK_SUFFIX = ".apk";
    public static final String PLUGIN_DOWNLOAD_SUFFIX = ".dl";
    public static final String PLUGIN_DOWNLOAD_PATCH_SUFFIX = ".patch";

    /**
     * The download target is the package name plus ".apk.dl", so "com.a" gives
     * "<root>/com.a.apk.dl", a different name from an installed "<pkg>.<version>.apk".
     */
    public static String getFullSavePluginPath(String pkgName) {
        return getPluginDownloadPath() + pkgName + APK_SUFFIX + PLUGIN_DOWNLOAD_SUFFIX;
    }

    /**
     * Every other path here is built from this one, and it reads QyContext.sAppContext on each
     * call. The trailing separator lets callers append a file name directly.
     */
    public static String getPluginDownloadPath() {
        return PluginInstaller.getPluginappRootPath(QyContext.sAppContext).getAbsolutePath() + File.separator;
    }

    /**
     * Returns the "predownload" subfolder of the plugin root, ending in a separator.
     */
    public static String getPluginPreDownloadPath() {
        return new File(getPluginDownloadPath(), "predownload").getAbsolutePath() + File.separator;
    }

    /**
     * Returns a folder for one plugin under predownload: plugin "x" gives "<root>/predownload/x/".
     */
    public static String getPluginPreDownloadPath(String plugin) {
        return new File(getPluginPreDownloadPath(), plugin).getAbsolutePath() + File.separator;
    }

    public static String getPluginTrashPath() {
        return getPluginDownloadPath() + "trash" + File.separator;
    }

    /**
     * Names a trashed APK after its package and version inside the "trash" folder, using the same
     * "<pkg>.<version>.apk" pattern as getInstalledPluginPath.
     */
    public static String getTrashPluginPath(String pkgName, String version) {
        return getPluginDownloadPath() + File.separator + "trash" + File.separator + pkgName
                + "." + version + APK_SUFFIX;
    }

    /**
     * ("com.a", "1.2") gives "<root>/com.a.1.2.apk". The version is part of the name, so several
     * versions of one package can sit side by side.
     */
    public static String getInstalledPluginPath(String pkgName, String version) {
        return getPluginDownloadPath() + pkgName + "." + version + APK_SUFFIX;
    }

    /**
     * The patch file sits next to the download file and is named "<pkg>.apk.patch".
     */
    public static String getPluginPatchPath(String pkgName) {
        return getPluginDownloadPath() + pkgName + APK_SUFFIX + PLUGIN_DOWNLOAD_PATCH_SUFFIX;
    }
    /**
     * Native libraries go in a per-package folder, "<root>/<pkg>/lib/".
     */
    public static String getPluginLibsPath(String pkgName) {
        return PluginInstaller.getPluginappRootPath(QyContext.sAppContext).getAbsolutePath() +
                File.separator + pkgName + File.separator + "lib" + File.separator;
    }

    /**
     * soName "foo" becomes "libfoo.so", while "libfoo.so" is kept as is. "libfoo" has no ".so", so
     * it becomes "liblibfoo.so". soName must not be null, because startsWith is called on it.
     */
    public static String getPluginLibsPath(String pkgName, String soName) {
        String libName = "lib" + soName + ".so";
        //当传进来的lib名字完整时，直接使用名字
        if (soName.startsWith("lib") && soName.endsWith(".so")) {
            libName = soName;
        }
        return getPluginLibsPath(pkgName) + libName;
    }

    /**
     * 获取assets目录中存储的语言包
     * 
     * @param pkgName plugin package name
     * @return xml file path
     */
    public static String getBuildInPluginByLang(String pkgName) {
        // Only TW and HK select a regional file; every other language gets "<pkg>.xml". The path
        // is relative to assets and uses "/", so pkg "p" in TW gives "pluginapp/p/p-zh-rTW.xml".
        AreaMode.Lang lang = ModeContext.getSysLang();
        switch (lang) {
            case TW:
                return BUILDIN_PLUGIN_DIR + "/" + pkgName + "/" + pkgName + "-zh-rTW.xml";
            case HK:
                return BUILDIN_PLUGIN_DIR + "/" + pkgName + "/" + pkgName + "-zh-rHK.xml";
            default:
                return BUILDIN_PLUGIN_DIR + "/" + pkgName + "/" + pkgName + ".xml";
        }
    }

    /**
     * 获取sdcard上调试插件的安装信息
     * 
     * @param plugin plugin
     * @return sdcard上的插件，不存在时为null
     */
    public static SdcardInstance getSdcardInstance(Context context, OnLineInstance plugin) {
        SdcardInstance instance = null;
        // The instance is copied from the online record's JSON, so it carries the same fields plus
        // certainPlugin. If JSONException is thrown, it stays null and the plugin counts as not
        // from sdcard.
        boolean isInstalled = isInstallLocalPlugin(context, plugin.packageName);
        if (isInstalled) {
            try {
                instance = new SdcardInstance(plugin.certainPlugin, new JSONObject(plugin.toJsonStr()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The log line only reports which source was chosen and does not change the result.
        if (DebugLog.isDebug()) {
            // 打印安装来源
            PluginDebugLog.log("debug install plugin:",
                    instance == null ? plugin.packageName + " install from net or buildin!"
                            : plugin.packageName + " install from sdcard!");
        }
        return instance;
    }

    /**
     * 判断sdcard上是否存在供调试安装的该插件
     * 
     * @param context       上下文
     * @param pluginPkgName 插件包名
     */
    public static boolean isInstallLocalPlugin(Context context, String pluginPkgName) {
        // A null or empty name returns before any storage access.
        if (StringUtils.isEmpty(pluginPkgName)) {
            return false;
        }
        boolean debugInstall = checkIsInstallLocal(context, pluginPkgName);
        return debugInstall;
    }

    /**
     * debug版本，插件下载测试
     * 
     * @param plugin    插件名称
     * @return  是否存在测试插件
     */
    private static boolean checkIsInstallLocal(Context context, String plugin) {
        // Outside debug mode the method never touches storage.
        if (!PluginDebugLog.isDebug()) {
            return false;
        }
        try {
            // When context is null the permission check is skipped and storage is read anyway. Any
            // exception this causes is caught below and gives false.
            if (context != null && ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                PluginDebugLog.log(TAG, "there is no permission of READ_EXTERNAL_STORAGE ERROR");
                return false;
            }
            // If storage is not mounted, both flags stay false and the result is false.
            boolean sdcardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            boolean logisExist = false;
            boolean appisExist = false;
            if (sdcardExist) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                if (sdcardDir != null) {
                    // Both files live at the root of external storage; for "com.a" they are
                    // "com.a.log" and "com.a.apk".
                    String path = sdcardDir.getPath() + File.separator + plugin + ".log";
                    String pathapk = sdcardDir.getPath() + File.separator + plugin + ".apk";
                    File file = new File(path);
                    File fileapk = new File(pathapk);
                    logisExist = file.exists();
                    appisExist = fileapk.exists();
                }
            }
            // An APK without its ".log" marker, or a marker without the APK, is not enough.
            return (logisExist && appisExist);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * debug版本，sdcard上是否存在关闭自动安装的标记文件
     */
    public static boolean fourceInstallPluginByManual(Context context) {
        // Uses the same gating as checkIsInstallLocal: debug mode first, then permission, then
        // mounted storage.
        if (!PluginDebugLog.isDebug()) {
            PluginDebugLog.log("debugAutoInstall:", "not debug mode,close debug back door!");
            return false;
        }
        try {
            if (context != null && ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                PluginDebugLog.log("debugAutoInstall:", "there is no permission of READ_EXTERNAL_STORAGE ERROR");
                return false;
            }
            boolean sdcardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            boolean isOpenDebug = false;
            if (sdcardExist) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                if (sdcardDir != null) {
                    // The presence of this single marker file is the whole result; its content is
                    // never read.
                    String path = sdcardDir.getPath() + File.separator + "debug_plugin_not_auto_install.log";
                    File file = new File(path);
                    isOpenDebug = file.exists();
                }
            }
            return isOpenDebug;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
