/*
 * Ahead of a client upgrade, downloads newer versions of chosen installed plugins into a directory
 * keyed by the target client version; on the later client version, moves a verified file into the
 * normal download path. The two tryStartPreDownload overloads supply a target version and a
 * package list, in either order. Each call re-runs the gate, which also requires a different
 * client version, Wi-Fi and 1 GiB of free space. The fetched plugin list flows through
 * selectAndDownload to startDownload, which needs setPluginDownloadManager to have been called
 * first. validatePreDownloadAndMove and cleanPreDownload work on the directory for the running
 * client version.
 */
package org.velreren.android.plugin.download;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velreren.baselib.callback.Callback;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PrePluginListFetcher;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.android.plugin.utils.PluginUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.FileUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugin.utils.VerifyUtils;
import org.velreren.video.module.plugin.utils.VersionUtils;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Download plugins of the target client version in advance
 */
public class PreDownloadManager {

    private static final String TAG = "PreDownloadManager";

    @SuppressLint("StaticFieldLeak")
    private static volatile PreDownloadManager sInstance = null;

    /**
     * 1,073,741,824 bytes; no pre download starts with less free space than this.
     */
    private static final long MIN_FREE_SPACE_TO_PRE_DOWNLOAD = (long) 1024 * 1024 * 1024; // 1024MB

    // this variable can make sure prepare time one expected time only
    private static boolean sPreDownloadCalled = false;

    // pre download should controlled by a white list of packages
    private List<String> mSupportPackages = new ArrayList<>();

    private Context mContext;
    /**
     * Read once at construction; selects the directory that validatePreDownloadAndMove and
     * cleanPreDownload look at.
     */
    private String mClientVersion;
    /**
     * Null until tryStartPreDownload(String) runs; names the per-version directory that new
     * downloads are written into.
     */
    private String mTargetVersion;
    /**
     * Null until setPluginDownloadManager is called, and while it is null startDownload starts
     * nothing.
     */
    private PluginDownloadManager mPluginDownloadManager;

    private PreDownloadManager(Context context) {
        mContext = context;
        mClientVersion = QyContext.getClientVersion(mContext);
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first callers still end up with
     * a single instance.
     */
    public static PreDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (PreDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new PreDownloadManager(QyContext.sAppContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * @param pluginDownloadManager the plugin download manager for downloading
     */
    public void setPluginDownloadManager(PluginDownloadManager pluginDownloadManager) {
        mPluginDownloadManager = pluginDownloadManager;
    }

    /**
     * pre download path rule
     * {pre download path of version}{packageName}/{plugin_ver}.apk.dl
     */
    private File getSaveFile(OnLineInstance instance, String version, boolean mkdirs) {
        // Plain concatenation: the version's pre download path is followed directly by the package
        // name, and the file name is the plugin version plus ".apk.dl", e.g. plugin_ver 2.1 gives
        // 2.1.apk.dl.
        String path = PluginConfig.getPluginPreDownloadPath(version) + instance.packageName;
        String name = instance.plugin_ver + ".apk.dl";
        File file = new File(path, name);
        // Directories are created only for the next-version path, where downloads are written;
        // lookups for the last version leave the file system unchanged.
        if (mkdirs) file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Sets the target client version and tries to start the pre download
     *
     * @param targetVersion target client version
     */
    public void tryStartPreDownload(String targetVersion) {
        mTargetVersion = targetVersion;
        tryStartPreDownload();
    }

    public void tryStartPreDownload(List<String> pluginTypes) {
        List<String> pkgs = PluginAliasMapping.convertIdsToPackages(pluginTypes);
        // Packages accumulate across calls and are never removed; ids with no mapping contribute
        // nothing.
        mSupportPackages.addAll(pkgs);
        tryStartPreDownload();
    }

    private void tryStartPreDownload() {
        // check the target version is empty or not
        if (TextUtils.isEmpty(mTargetVersion) || mSupportPackages.isEmpty()) {
            return;
        }
        // check current client version is target version or not
        if (mTargetVersion.equals(mClientVersion)) {
            return;
        }
        // check the network is wifi or not
        if (NetWorkTypeUtils.getNetworkStatus(mContext) != NetworkStatus.WIFI) {
            // currently pre download only done by wifi
            PluginDebugLog.downloadLog(TAG, "skip pre download since network is not wifi");
            return;
        }
        // check the available space
        long freeSpace = PluginUtils.getFreeSpaceSize(false);
        if (freeSpace < MIN_FREE_SPACE_TO_PRE_DOWNLOAD) {
            PluginDebugLog.downloadFormatLog(TAG,
                    "skip pre download since free space is poor %sMB",
                    freeSpace / 1024 / 1024 + "");
            return;
        }
        // Checked after the cheap gates, so a call rejected for network or space can still succeed
        // later. Once the flag is set, the fetch never runs again in this process, even if it
        // fails.
        if (sPreDownloadCalled) {
            // only call once
            return;
        }
        sPreDownloadCalled = true;
        Callback<List<CertainPlugin>> callback = new Callback<List<CertainPlugin>>() {
            @Override
            public void onCallback(List<CertainPlugin> plugins) {
                selectAndDownload(plugins);
            }
        };

        // selectAndDownload ignores a null or empty list from this callback.
        new PrePluginListFetcher(mContext, mTargetVersion).getPluginList(callback);
    }

    private void selectAndDownload(List<CertainPlugin> plugins) {
        if (plugins == null || plugins.isEmpty()) {
            return;
        }
        // Deletes version directories older than the target before any new file is written; the
        // target's own directory is kept.
        cleanOldPreDownload();

        // pre download is controlled by the supported packages list
        List<String> installedPkgs = getInstalledPackages();
        for (CertainPlugin plugin : plugins) {
            String pkg = plugin.getPackageName();
            if (!mSupportPackages.contains(pkg)) {
                // only support packages allowed
                continue;
            }
            // A newer version is fetched only for a plugin that is already installed, and the
            // installed instance is the baseline for the version test below.
            if (!installedPkgs.contains(pkg)) {
                PluginDebugLog.downloadFormatLog(TAG, "skip preDownload for %s since its not installed", pkg);
                continue;
            }
            OnLineInstance oldOnline = PluginController.getInstance().getInstalledInstance(pkg);
            if (oldOnline == null) {
                continue;
            }
            String oldVer = oldOnline.plugin_ver;
            for (OnLineInstance instance : plugin.mCertainInstances) {
                String msg;
                // 灰度包不做预下载
                if (!TextUtils.isEmpty(instance.plugin_gray_ver)) {
                    msg = "skip preDownload for %s since its gray ver";
                    PluginDebugLog.downloadFormatLog(TAG, msg, pkg);
                    continue;
                }
                String newVer = instance.plugin_ver;
                // oldVer comes from the installed instance, so only versions that compareVersion
                // ranks above the installed one are downloaded.
                if (VersionUtils.compareVersion(newVer, oldVer) <= 0) {
                    msg = "skip preDownload for %s since version %s vs %s";
                    PluginDebugLog.downloadFormatLog(TAG, msg, pkg, newVer, oldVer);
                    continue;
                }
                File saveFile = getSaveFileForNextVersion(instance);
                // A file already at the target path is taken as a finished download and is not
                // fetched again.
                if (saveFile.exists()) {
                    // check the complete file exist or not
                    msg = "preDownload for %s is complete before.";
                    PluginDebugLog.downloadFormatLog(TAG, msg, pkg);
                } else {
                    // not exist
                    FileUtils.cleanDirectoryContent(saveFile.getParentFile());
                    msg = "start preDownload for %s. since version %s vs %s";
                    PluginDebugLog.downloadFormatLog(TAG, msg, pkg, newVer, oldVer);
                    // The package directory was emptied just above, so files for other versions of
                    // this plugin do not linger next to the new download.
                    startDownload(instance);
                }
            }
        }
    }

    private void startDownload(OnLineInstance instance) {
        // Without a download manager the request is dropped silently in release builds; debug
        // builds throw NullPointerException instead.
        if (mPluginDownloadManager != null) {
            // A pingback stage is sent here before the request, and others from the start and
            // completion hooks; the error, downloading and abort hooks keep their empty defaults.
            PluginPingbackUtils.deliverPreDownloadQos(instance, 1);
            mPluginDownloadManager.preDownload(instance, "pre download", new PreDownloadCallback(instance) {

                @Override
                protected void handleStart(OnLineInstance instance) {
                    PluginPingbackUtils.deliverPreDownloadQos(instance, 2);
                }

                @Override
                public void onComplete(OnLineInstance instance) {
                    PluginPingbackUtils.deliverPreDownloadQos(instance, 3);
                }
            });
        } else {
            if (DebugLog.isDebug()) {
                throw new NullPointerException();
            }
        }
    }

    private static List<String> getInstalledPackages() {
        List<CertainPlugin> installed = PluginController.getInstance().getInstalledPlugins();
        List<String> packages = new ArrayList<>(installed.size());
        for (CertainPlugin plugin : installed) {
            packages.add(plugin.getPackageName());
        }
        return packages;
    }

    /**
     * Moves the valid pre downloaded file of the last version into the download path.
     *
     * @param instance instance need test
     * @return {@code true} if this {@link OnLineInstance} exists and can be used;{@code false} if not.
     */
    public boolean validatePreDownloadAndMove(@NonNull OnLineInstance instance) {
        boolean result = isPreDownloadPluginValid(instance);
        if (result) {
            // The file is looked up under the running client version, which is the directory a run
            // with that version as its target wrote into.
            File savePath = getSaveFileFromLastVersion(instance);
            String targetFileName = instance.packageName + ".apk.dl";
            File targetFile = new File(PluginConfig.getPluginDownloadPath(), targetFileName);
            // renameTo can fail, for example across file systems, so moving the file through
            // FileUtils is the fallback. The method returns the validity result whatever the
            // outcome of the move.
            boolean renamed = savePath.renameTo(targetFile);
            if (!renamed) {
                // 如果重命名失败，进行移动
                String msg = "rename file %s error, try copy it.";
                PluginDebugLog.downloadFormatLog(TAG, msg, savePath.getAbsolutePath());
                FileUtils.moveFile(savePath, targetFile);
            }
        }
        return result;
    }

    private static boolean isPreDownloadPluginValid(@NonNull OnLineInstance instance) {
        String pluginName = instance.packageName;
        // NOTE: return from last version data always ...
        PreDownloadManager manager = PreDownloadManager.getInstance();
        // Goes through the singleton because this helper is static; the path depends on that
        // instance's mClientVersion.
        File preDLFile = manager.getSaveFileFromLastVersion(instance);
        if (preDLFile.exists()) {
            String msg = "preDownload for %s exists";
            PluginDebugLog.downloadFormatLog(TAG, msg, pluginName);
            // The file counts as valid only if VerifyUtils accepts it against the size and md5 of
            // the online instance.
            boolean result = VerifyUtils.verifyApk(preDLFile.getAbsolutePath(),
                    instance.pluginTotalSize,
                    instance.md5);
            msg = "preDownload for %s is %s";
            PluginDebugLog.downloadFormatLog(TAG, msg, pluginName, result ? "valid" : "not valid");
            return result;
        } else {
            String msg = "preDownload for %s not exists";
            PluginDebugLog.downloadFormatLog(TAG, msg, pluginName);
            return false;
        }
    }

    /**
     * Get the {@link File} for target version or new version
     *
     * @param onLineInstance instance with data fetch from network
     * @return the pre download {@link File} path
     */
    public File getSaveFileForNextVersion(OnLineInstance onLineInstance) {
        return getSaveFile(onLineInstance, mTargetVersion, true);
    }

    /**
     * Get the {@link File} for client version or old version
     *
     * @param onLineInstance instance with data fetch from network
     * @return the pre download {@link File} path of client version or old version
     */
    public File getSaveFileFromLastVersion(OnLineInstance onLineInstance) {
        return getSaveFile(onLineInstance, mClientVersion, false);
    }

    /**
     * Clean pre download files for the current and older client versions
     */
    public void cleanPreDownload() {
        String preDLPath = PluginConfig.getPluginPreDownloadPath();
        File[] list = new File(preDLPath).listFiles();
        if (list != null) {
            for (File f : list) {
                String name = f.getName();
                // Directory names are treated as client versions. This removes the running
                // version's directory and every older one, whereas cleanOldPreDownload keeps its
                // boundary version.
                if (VersionUtils.compareVersion(name, mClientVersion) <= 0) {
                    FileUtils.deleteDirectory(f);
                    String msg = "clean preDownload files for %s";
                    PluginDebugLog.downloadFormatLog(TAG, msg, name);
                }
            }
        }
    }

    private void cleanOldPreDownload() {
        String preDLPath = PluginConfig.getPluginPreDownloadPath();
        File[] list = new File(preDLPath).listFiles();
        if (list != null) {
            for (File f : list) {
                String name = f.getName();
                // Only directories strictly older than the target are removed, so the target
                // version's directory survives.
                if (VersionUtils.compareVersion(name, mTargetVersion) < 0) {
                    FileUtils.deleteDirectory(f);
                    String msg = "clean preDownload files for %s";
                    PluginDebugLog.downloadFormatLog(TAG, msg, name);
                }
            }
        }
    }

    private static class PluginAliasMapping {

        /**
         * Keys are numeric plugin ids; gaps such as 18 have no package.
         */
        private static final SparseArray<String> MAPPING = new SparseArray<>();

        // plugin ids to package names
        static {
            MAPPING.put(1, "android.app.fw");
            MAPPING.put(2, "com.velreren.cartoon");
            MAPPING.put(3, "com.velreren.game.live.plugin");
            MAPPING.put(4, "com.velreren.module.voice");
            MAPPING.put(5, "tv.pps.bi.biplugin");
            MAPPING.put(6, "com.iqiyi.ishow");
            MAPPING.put(7, "org.velreren.android.tickets");
            MAPPING.put(8, "tv.pps.appstore");
            MAPPING.put(9, "com.iqiyi.share");
            MAPPING.put(10, "com.velreren.routerplugin");
            MAPPING.put(11, "org.velreren.videotransfer");
            MAPPING.put(12, "com.velreren.video.reader");
            MAPPING.put(13, "com.velreren.plugin.qimo");
            MAPPING.put(14, "com.velreren.plugin.wallet");
            MAPPING.put(15, "com.velreren.gamecenter");
            MAPPING.put(16, "com.iqiyi.imall");
            MAPPING.put(17, "com.iqiyi.plugin.qiyibase");
            MAPPING.put(19, "com.iqiyi.falcon.webview");
            MAPPING.put(20, "com.velreren.traffic");
            MAPPING.put(21, "domain.qiyi.dementor");
            MAPPING.put(22, "com.velreren.lightning");
            MAPPING.put(23, "com.iqiyi.loan");
            MAPPING.put(24, "com.velreren.debugcenter");
            MAPPING.put(25, "com.iqiyi.android.ar");
            MAPPING.put(26, "com.velreren.live.base");
            MAPPING.put(27, "org.velreren.dynamic.card");
            MAPPING.put(28, "com.iqiyi.knowledge");
            MAPPING.put(29, "com.velreren.passport.plugin");
        }

        static List<String> convertIdsToPackages(List<String> types) {
            List<String> result = new ArrayList<>();
            for (String type : types) {
                // Ids that parse to a key with no entry, including the fallback 0, are skipped
                // rather than added as null.
                int key = StringUtils.toInt(type, 0);
                String value = MAPPING.get(key);
                if (value != null) {
                    result.add(value);
                }
            }
            return result;
        }
    }
}
