/*
 * Holds one plugin version's metadata, its lifecycle state and its download progress, and converts
 * all of it to and from a flat JSON object for local storage. The static create methods read a
 * class-name key and pick the concrete instance type. That type's JSON constructor then reads
 * every field and restores the saved state object and the download snapshot. toJsonStr writes the
 * same keys back, so the two must stay in step. Each switchTo method swaps in a new state object
 * and then notifies the single registered observer. Version neighbours are found by walking the
 * owning CertainPlugin's instance list with compareTo, and update merges server-side changes into
 * an existing instance.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugin.utils.PluginLocalPolicy;
import org.velreren.video.module.plugin.utils.VersionUtils;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.restore.LegacyInstanceRestorer;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

public class OnLineInstance implements Serializable, Comparable<OnLineInstance>, IPluginObservable {

    /**
     * JSON keys shared by the JSON constructor and toJsonStr; changing a value here means
     * previously saved JSON no longer maps back onto the same field.
     */
    private static final String ID = "plugin_id";
    private static final String NAME = "plugin_name";
    private static final String DESC = "desc";
    private static final String PACKAGENAME = "pak_name";
    private static final String PLUGIN_VER = "plugin_ver";
    private static final String PLUGIN_TOTAL_SIZE = "size";
    private static final String MD5 = "md5";
    private static final String CRC = "crc";
    private static final String SCRC = "scrc";
    private static final String ICON_URL = "icon_url";
    private static final String PLUGIN_ICON_URL = "plugin_icon_url";
    private static final String H5_URL = "h5_url";
    private static final String PLUGIN_REFS = "baseplugins";
    private static final String VER = "ver";
    private static final String URL = "url";
    private static final String IS_BASE = "is_base";
    private static final String ERRORCODE = "errorcode";
    private static final String AUTOUNINSTALL = "uninstall";
    private static final String IS_DELIEVE_STARTUP = "s_pingback";
    private static final String PATCH_URL = "patch_url";
    private static final String PATCH_MD5 = "patch_md5";
    private static final String PATCHES = "patch";
    private static final String PATCH_MERGE_FAILED_VER = "patch_failed_ver";
    private static final String UNINSTALL_FLAG = "remove";
    private static final String LOCAL_PRIORITY = "local_priority";
    private static final String PRIORITY = "priority";
    private static final String TYPE = "type";
    private static final String UPGRADE_TYPE = "upgrade_type";
    private static final String START_ICON = "start_icon";
    private static final String LOCAL = "local";
    private static final String CLASS_NAME = "class.name";
    private static final String SUFFIX_TYPE = "suffix_type";
    private static final String PLUGIN_VISIBLE = "invisible";
    private static final String APK_PKG_NAME = "apk_pkg_name";
    private static final String APK_PATH = "apk_path";
    private static final String APK_VERSION = "apk_version";
    private static final String PLUGIN_PATH = "plugin_path";
    private static final String GRAY_VER = "plugin_gray_ver";
    private static final String SUPPORT_MIN_VERSION = "l_ver";
    private static final String ALLOWED_DOWNLOAD_NOT_UNDER_WIFI = "c_dl_mn";
    private static final String ALLOWED_DOWNLOAD_AUTO = "c_dl_at";
    /**
     * Key under which lastDownloadTime, the time of the last granted non-Wi-Fi download, is
     * persisted.
     */
    private static final String PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI =
            "PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI";
    private static final String UPDATE_FREQUENCY = "dl_mn_step";
    private static final String RECOVERY_MODE = "p_r";
    private static final String FROM_SOURCE = "from_source";

    private static final String TAG = "OnLineInstance";

    private static final long ONE_DAY = 86400000L;

    /**
     * Values compared against allowedDownloadNotUnderWifi in allowedDownloadNotUnderWifi(Context,
     * boolean); allowedDownloadAutomatic also compares allowedDownloadAuto with the value 1 held
     * here.
     */
    private static final int ALLOWED_MOBILE_NET_TYPE_ALL = 0;
    private static final int ALLOWED_MOBILE_NET_TYPE_NONE = 1;
    private static final int ALLOWED_MOBILE_NET_TYPE_4G = 2;
    private static final int ALLOWED_MOBILE_NET_TYPE_4G_3G = 3;

    public static final int FROM_NET = 4;

    /**
     * Constant for {@link #fromSource}
     */
    public static final int FROM_CACHE = 1;

    /**
     * Constant for {@link #fromSource}
     */
    public static final int FROM_ASSET = 2;

    /**
     * Constant for {@link #fromSource}
     */
    public static final int FROM_SDCARD = 3;

    //插件来源
    public int fromSource;

    public String id = "";
    public String name = "";
    public String desc = "";
    public String packageName = "";
    //插件全版本号
    public String plugin_ver = "";
    //插件灰度版本号
    public String plugin_gray_ver = "";

    public String url = "";
    public String md5 = "";
    public String crc = "";
    public String scrc = "";
    public String icon_url = "";
    public String plugin_icon_url = "";
    public String h5_url = "";
    public int is_base = 0;
    public String plugin_refs = null;//形式为：packagename,packagename,packagename
    //是否可见
    public int invisible = 0;
    //是否允许卸载
    public int isAllowUninstall = 0;

    //是否自动卸载
    public int autoUninstall = 0;

    public int start_icon = 0;
    public int type = 0;
    public int upgrade_type = 0;
    public int priority = 1;
    public int local_priority = 1;
    public int recoveryMode = 0;
    public String support_min_version;
    public int allowedDownloadNotUnderWifi = 0;
    /**
     * Cleared to 0 by the JSON constructor whenever autoUninstall is positive.
     */
    public int allowedDownloadAuto = 1;
    /**
     * Minimum gap between non-Wi-Fi downloads, in days; 3.0 means more than 259,200,000 ms must
     * have passed since lastDownloadTime.
     */
    protected double updateFrequency = 3.0;
    public int is_deliver_startup = 0;
    public String patches = "";
    public String patch_url = "";
    public String patch_md5 = "";
    public String mergeFailedVer = "";
    public String mSuffixType = "";
    public int ver = 0;
    public int local = 0;
    /**
     * Both this field and the observer below are transient, so neither is written by Java
     * serialization; they are null after deserialization until set again.
     */
    protected transient IPluginAppProxy appProxy;
    public transient IPluginObserver mPluginObserver;
    /**
     * The owning plugin; its mCertainInstances list is what the higher and lower version lookups
     * walk.
     */
    public CertainPlugin certainPlugin;
    /**
     * Replaced by each switchTo method; its concrete class name is what toJsonStr persists and the
     * JSON constructor restores.
     */
    public BasePluginState mPluginState;
    public PluginDownloadObject mPluginDownloadObject;
    /**
     * -1 means no mapped error; set through mappingErrorCode on download or install failure, and
     * restored from the ERRORCODE key with -1 as fallback.
     */
    public int errorCode = -1;
    public long pluginTotalSize;
    /**
     * Epoch milliseconds of the last time allowedDownloadNotUnderWifi granted a download; it
     * starts at 0, so the first interval check passes.
     */
    protected long lastDownloadTime;
    public String srcApkPath;
    public String srcApkPkgName;
    public String srcApkVersion;
    public String pluginPath;

    /**
     * Starts every instance in OriginalState; the JSON constructor relies on this as the fallback
     * when no saved state is rebuilt. No observer can be registered yet, so no notification goes
     * out here.
     */
    protected OnLineInstance(CertainPlugin certainPlugin) {
        this.certainPlugin = certainPlugin;
        switchToOriginalState("initialize");
    }

    /**
     * Rebuilds an instance from the JSON produced by toJsonStr. Keys missing from the object fall
     * back to empty strings or 0, or to the field's current value where an explicit fallback is
     * passed.
     */
    public OnLineInstance(CertainPlugin certainPlugin, JSONObject object) {
        this(certainPlugin);

        id = object.optString(ID);
        name = object.optString(NAME);
        crc = object.optString(CRC);
        scrc = object.optString(SCRC);
        type = object.optInt(TYPE);
        ver = object.optInt(VER);
        desc = object.optString(DESC);
        icon_url = object.optString(ICON_URL);
        plugin_icon_url = object.optString(PLUGIN_ICON_URL);
        h5_url = object.optString(H5_URL);
        url = object.optString(URL);

        isAllowUninstall = object.optInt(UNINSTALL_FLAG);
        autoUninstall = object.optInt(AUTOUNINSTALL);
        pluginTotalSize = object.optLong(PLUGIN_TOTAL_SIZE);
        local = object.optInt(LOCAL);
        start_icon = object.optInt(START_ICON);
        upgrade_type = object.optInt(UPGRADE_TYPE);
        // Passing the field as fallback keeps the initializer value when the key is absent, unlike
        // the plain optInt calls above, which yield 0.
        invisible = object.optInt(PLUGIN_VISIBLE, invisible);
        mSuffixType = object.optString(SUFFIX_TYPE);
        packageName = object.optString(PACKAGENAME);
        plugin_gray_ver = object.optString(GRAY_VER);
        plugin_ver = object.optString(PLUGIN_VER);
        plugin_refs = object.optString(PLUGIN_REFS);
        is_base = object.optInt(IS_BASE, is_base);
        allowedDownloadNotUnderWifi = object.optInt(ALLOWED_DOWNLOAD_NOT_UNDER_WIFI, allowedDownloadNotUnderWifi);
        allowedDownloadAuto = object.optInt(ALLOWED_DOWNLOAD_AUTO, allowedDownloadAuto);
        updateFrequency = object.optDouble(UPDATE_FREQUENCY, updateFrequency);
        // Restoring this keeps the non-Wi-Fi download interval counting across restarts instead of
        // starting again from 0.
        lastDownloadTime = object.optLong(PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI, lastDownloadTime);

        srcApkPath = object.optString(APK_PATH);
        srcApkPkgName = object.optString(APK_PKG_NAME);
        srcApkVersion = object.optString(APK_VERSION);
        pluginPath = object.optString(PLUGIN_PATH);
        support_min_version = object.optString(SUPPORT_MIN_VERSION);
        is_deliver_startup = object.optInt(IS_DELIEVE_STARTUP, is_deliver_startup);

        md5 = object.optString(MD5);
        patch_url = object.optString(PATCH_URL);
        patch_md5 = object.optString(PATCH_MD5);
        patches = object.optString(PATCHES);
        mergeFailedVer = object.optString(PATCH_MERGE_FAILED_VER);
        // No fallback is given, so a JSON object without this key leaves 0 here rather than the
        // field default of 1.
        priority = object.optInt(PRIORITY);
        errorCode = object.optInt(ERRORCODE, -1);
        recoveryMode = object.optInt(RECOVERY_MODE, recoveryMode);
        // Runs after both flags are read, so it overrides a stored allowedDownloadAuto of 1 for
        // any plugin marked for auto-uninstall.
        if (autoUninstall > 0) {
            allowedDownloadAuto = 0;
        }
        // Load mPluginState.
        BasePluginState pluginState = BasePluginState.create(this,
                LegacyInstanceRestorer.restore(object.optString("mPluginState.class_name", null)),
                object.optString("mPluginState.mStateReason"));

        // BasePluginState.create may return null; the OriginalState set by the delegated
        // constructor then stays.
        if (pluginState != null) {
            mPluginState = pluginState;
        }

        // Load mFileDownloadStatus.
        mPluginDownloadObject = new PluginDownloadObject();
        // A fresh download object is built even when these keys are absent, so
        // mPluginDownloadObject is non-null after this constructor, holding zeros and empty
        // strings in that case.
        mPluginDownloadObject.reason = object.optInt("mFileDownloadStatus.reason");
        mPluginDownloadObject.currentStatus = object.optInt("mFileDownloadStatus.status");
        mPluginDownloadObject.downloadedBytes = object.optLong("mFileDownloadStatus.bytes_downloaded_so_far");
        mPluginDownloadObject.totalSizeBytes = object.optLong("mFileDownloadStatus.total_size_bytes");
        mPluginDownloadObject.originalUrl = object.optString("mFileDownloadStatus.originalUrl");
        mPluginDownloadObject.downloadUrl = object.optString("mFileDownloadStatus.downloadUrl");
        mPluginDownloadObject.errorCode = object.optString("mFileDownloadStatus.errorCode");
    }

    public static OnLineInstance create(CertainPlugin certainPlugin, JSONObject object) {
        // Reads the concrete type from the CLASS_NAME key.
        return create(certainPlugin, object, CLASS_NAME);
    }

    /**
     * Maps a saved class name to one of four constructors. The name first goes through
     * LegacyInstanceRestorer.restore and is then compared exactly with each class name; any other
     * value throws IllegalArgumentException, so callers must expect that for unrecognised entries.
     * The className parameter selects which JSON key holds the name, which lets a caller read
     * "self_class.name" instead of the possibly overridden CLASS_NAME value.
     */
    public static OnLineInstance create(CertainPlugin certainPlugin, JSONObject object, String className) {
        String restoredClassName = LegacyInstanceRestorer.restore(object.optString(className));
        OnLineInstance instance = null;
        if (TextUtils.equals(restoredClassName, OnLineInstance.class.getName())) {
            instance = new OnLineInstance(certainPlugin, object);
            PluginDebugLog.log(TAG, "OnLineInstance create online :" + instance.packageName);
        } else if (TextUtils.equals(restoredClassName, BuiltInInstance.class.getName())) {
            instance = new BuiltInInstance(certainPlugin, object);
            PluginDebugLog.log(TAG, "OnLineInstance create Builtin :" + instance.packageName);
        } else if (TextUtils.equals(restoredClassName, RelyOnInstance.class.getName())) {
            instance = new RelyOnInstance(certainPlugin, object);
            PluginDebugLog.log(TAG, "OnLineInstance create RelyOnInstance :" + instance.packageName);
        } else if (TextUtils.equals(restoredClassName, SdcardInstance.class.getName())) {
            instance = new SdcardInstance(certainPlugin, object);
            PluginDebugLog.log(TAG, "OnLineInstance create SdcardInstance :" + instance.packageName);
        } else {
            throw new IllegalArgumentException("unknown OnLineInstance class: " + restoredClassName);
        }
        return instance;
    }

    @Override
    public void registerPluginObserver(IPluginObserver observer) {
        // Only one observer is kept; registering another replaces the previous one.
        mPluginObserver = observer;
    }

    public void unRegisterPluginObserver() {
        // Clears whichever observer is registered.
        mPluginObserver = null;
    }

    @Override
    public void unRegisterPluginObserver(IPluginObserver observer) {
        // Reference comparison, so an observer that was already replaced cannot clear the one
        // registered after it.
        if (mPluginObserver != null && mPluginObserver == observer) {
            mPluginObserver = null;
        }
    }

    /**
     * Turns a failure reason string into a numeric errorCode. Six known reason strings map to
     * fixed codes, and an empty reason or the restore fallback reason yields -1. Otherwise digits
     * are cut out of the text: download failures take the text from mPluginDownloadObject, others
     * keep what follows "code:". Then the piece between '#' marks, or before the first '-', is
     * parsed, returning -1 when that is not an integer.
     */
    private int mappingErrorCode(String errorReason) {
        if (!TextUtils.isEmpty(errorReason) && !TextUtils.equals(errorReason, "fallback state when restore from local")) {
            if (TextUtils.equals(errorReason, "downloaded_plugin_file_not_pass_validate")) {
                return 2000;
            } else if (TextUtils.equals(errorReason, "downloaded_plugin_sign_not_pass_validate")) {
                return 2003;
            } else if (TextUtils.equals(errorReason, "downloaded_plugin_old_file_not_pass_validate")) {
                return 3001;
            } else if (TextUtils.equals(errorReason, "downloaded_plugin_patch_file_not_pass_validate")) {
                return 3000;
            } else if (TextUtils.equals(errorReason, "downloaded_plugin_patch_sign_not_pass_validate")) {
                return 3002;
            } else if (TextUtils.equals(errorReason, "plugin_patch_merge_failed")) {
                return 3003;
            } else {
                // mPluginState is tested here, so callers must assign the new state before
                // calling; switchToDownloadFailedState does, which routes unknown download failure
                // reasons to the download object's text.
                if (mPluginState instanceof DownloadFailedState && mPluginDownloadObject != null) {
                    errorReason = mPluginDownloadObject.getErrorReason();
                } else {
                    //取出code后的错误码
                    final String code = "code:";
                    // A match at index 0 is not stripped, because only positive indexes pass the
                    // test. Example: "install failed code:5002-abc" finds "code:" at 15 and keeps
                    // "5002-abc".
                    int lastIndex = errorReason.indexOf(code);
                    if (lastIndex > 0 && lastIndex + code.length() > 0) {
                        errorReason = errorReason.substring(lastIndex + code.length());
                    }
                }
                //主要是#-#去掉内容
                errorReason = errorReason.trim();
                // Example: "#7001#detail" splits into ["", "7001", "detail"], so the second piece
                // "7001" is used; "7001#" splits into ["7001"] and keeps the first.
                if (errorReason.contains("#")) {
                    String[] split = errorReason.split("#");
                    if (split.length >= 2) {
                        errorReason = split[1];
                    } else {
                        errorReason = split[0];
                    }
                } else {
                    // Continuing the earlier example, "5002-abc" becomes "5002", which parses to
                    // 5002.
                    if (errorReason.contains("-")) {
                        errorReason = errorReason.split("-")[0];
                    }
                }
                try {
                    return Integer.parseInt(errorReason.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return -1;
            }
        }
        return -1;
    }

    private boolean underMeteredNetwork(Context context) {
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
        // Any status other than OFF and WIFI counts as metered.
        return NetworkStatus.OFF != networkStatus && NetworkStatus.WIFI != networkStatus;
    }

    public boolean shouldAutoUninstall() {
        return autoUninstall == 1;
    }

    public boolean allowedDownloadAutomatic() {
        // True only when the plugin is not marked for auto-uninstall and allowedDownloadAuto
        // equals 1, the same value as ALLOWED_MOBILE_NET_TYPE_NONE; the field default of 1
        // therefore permits automatic download.
        return autoUninstall == 0 && allowedDownloadAuto == ALLOWED_MOBILE_NET_TYPE_NONE;
    }

    /**
     * Decides whether this plugin may download off Wi-Fi. When checkNetworkType is true and the
     * device is on a non-Wi-Fi connection, the method returns true before the policy switch.
     * Otherwise the switch on allowedDownloadNotUnderWifi applies, and a grant records the current
     * time in lastDownloadTime. Calling it therefore has a side effect: a second call right after
     * a grant from the switch returns false.
     */
    public boolean allowedDownloadNotUnderWifi(Context context, boolean checkNetworkType) {
        if (checkNetworkType && underMeteredNetwork(context)) {
            return true;
        }
        boolean allow = false;
        switch (allowedDownloadNotUnderWifi) {
            case ALLOWED_MOBILE_NET_TYPE_ALL: {
                // Value 0 also requires the local per-package policy to agree before the time gap
                // is considered.
                boolean isAllowedDownloadMobileNetworkForThisPlugin = PluginLocalPolicy.allowedDownloadNotUnderWifi(packageName);
                // The int product 24*60*60*1000 is 86,400,000, within int range, and is widened to
                // double when multiplied by updateFrequency; with the default 3.0 the gap must
                // exceed 259,200,000 ms.
                boolean intervalLargeThanOneDay = (System.currentTimeMillis() - lastDownloadTime) > 24 * 60 * 60 * 1000 * updateFrequency;
                allow = isAllowedDownloadMobileNetworkForThisPlugin && intervalLargeThanOneDay;
                if (allow) {
                    lastDownloadTime = System.currentTimeMillis();
                }
                break;
            }
            // Both values share one rule: only the time gap is checked, not the local policy.
            case ALLOWED_MOBILE_NET_TYPE_4G:
            case ALLOWED_MOBILE_NET_TYPE_4G_3G: {
                long interval = System.currentTimeMillis() - lastDownloadTime;
                boolean intervalLargeThanOneDay = interval > 24 * 60 * 60 * 1000 * updateFrequency;
                allow = intervalLargeThanOneDay;
                if (allow) {
                    lastDownloadTime = System.currentTimeMillis();
                }
                break;
            }
            // Value 1 and any unrecognised value deny the download.
            case ALLOWED_MOBILE_NET_TYPE_NONE:
            default: {
                allow = false;
                break;
            }
        }
        return allow;
    }

    public void setAppProxy(IPluginAppProxy appProxy) {
        this.appProxy = appProxy;
    }

    public boolean canKillPluginProcess() {
        // Returns false without a proxy; with one, true when the plugin is not running or the
        // proxy allows killing it in the background. The running check comes first, so
        // canKillBackgroundPlugin is only consulted for a running plugin.
        boolean result = appProxy != null && (!appProxy.isPluginRunning(this) || appProxy.canKillBackgroundPlugin(this));
        PluginDebugLog.runtimeFormatLog(TAG, "plugin %s canKillPluginProcess %s", packageName, result);
        return result;
    }

    public boolean canOffLine(String reason) {
        boolean result = true;

        return result;
    }

    public long getDownloadedBytes() {
        // Reports 0 when no download object exists.
        return mPluginDownloadObject == null ? 0 : mPluginDownloadObject.downloadedBytes;
    }

    public long getDownloadTotalBytes() {
        // Prefers the size reported by the download; falls back to pluginTotalSize when there is
        // no download object or its total is 0 or negative.
        return mPluginDownloadObject != null && mPluginDownloadObject.totalSizeBytes > 0 ? mPluginDownloadObject.totalSizeBytes : pluginTotalSize;
    }

    public boolean isFromSdcard() {
        // The base type returns false here and null from unloadSdcardInstance below.
        return false;
    }

    public OnLineInstance unloadSdcardInstance() {
        return null;
    }

    public OnLineInstance loadSdcardInstance(SdcardInstance newInstance) {
        // Replaces this instance with newInstance in the owning CertainPlugin, then returns
        // newInstance so the caller can continue with it.
        certainPlugin.replaceOnlineInstance(this, newInstance);
        return newInstance;
    }

    /**
     * Scans the instances after this one from the end of the owning list backwards, overwriting
     * the result at each installed instance that compares higher, so the match closest to this
     * instance wins. If this instance is not in the list, indexOf gives -1 and the whole list is
     * scanned.
     */
    public OnLineInstance getHigherVersionInstalledInstance() {
        int index = certainPlugin.mCertainInstances.indexOf(this);
        OnLineInstance result = null;
        // 从后往前找，保留最靠前的一个已安装的更高版本
        for (int i = certainPlugin.mCertainInstances.size() - 1; i >= index + 1; i--) {
            OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
            if (instance.mPluginState instanceof InstalledState && compareTo(instance) < 0) {
                result = instance;
            }
        }
        return result;
    }

    public OnLineInstance getLowerVersionInstalledInstance() {
        // Walks backwards from just before this instance and returns the first installed instance
        // that compares lower. If this instance is not in the list, the loop starts at -2 and the
        // method returns null.
        for (int i = certainPlugin.mCertainInstances.indexOf(this) - 1; i >= 0; i--) {
            OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
            if (instance.mPluginState instanceof InstalledState && instance.compareTo(this) < 0) {
                return instance;
            }
        }
        return null;
    }

    public OnLineInstance getUpgradeInstance() {
        // An instance qualifies only when it is the plugin's highest version, strictly higher than
        // this one and not yet installed; an equal or installed highest version gives null.
        OnLineInstance maxVersionInstance = certainPlugin.getHighestVersionInstance();
        //只有未安装的更高版本实例，才能用作升级
        if (maxVersionInstance != null && this.compareTo(maxVersionInstance) < 0 && !(maxVersionInstance.mPluginState instanceof InstalledState)) {
            return maxVersionInstance;
        }
        return null;
    }

    public boolean isSupportMinVersion() {
        // Checks this instance's plugin_ver against the minimum version held by the owning
        // CertainPlugin, not against this instance's own support_min_version field.
        String supportMinVersion = certainPlugin.getSupportMinVersion();
        return PluginLocalPolicy.isSupportVersion(packageName, plugin_ver, supportMinVersion);
    }

    public void combine(PluginLiteInfo info) {
        // Copies the source APK details only when the package info reports "installed"; a null
        // info or any other status clears them, setting the path to null and the name and version
        // to empty strings.
        if (info != null && TextUtils.equals(info.installStatus, "installed")) {
            srcApkPath = info.srcApkPath;
            srcApkPkgName = info.srcApkPkgName;
            srcApkVersion = info.srcApkVersion;
        } else {
            srcApkPath = null;
            srcApkPkgName = "";
            srcApkVersion = "";
        }
    }

    /**
     * 比较两个插件实例的版本
     *
     * @param instance 插件实例
     * @return int类型
     */
    @Override
    public int compareTo(@NonNull OnLineInstance instance) {
        // The ordering comes from VersionUtils and drives the higher, lower and upgrade lookups
        // above.
        return VersionUtils.comparePluginVersion(this, instance);
    }

    public void switchToOriginalState(String reason) {
        // Every switchTo method follows the same order: assign the new state, then notify the
        // observer, so the observer reads the new state from this instance.
        mPluginState = new OriginalState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToOffLineState(String reason) {
        mPluginState = new OffLineState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadingState(String reason, @NonNull PluginDownloadObject downloadObject) {
        // The download object is stored before the state changes so the observer sees the latest
        // progress.
        mPluginDownloadObject = downloadObject;
        BasePluginState oldState = mPluginState;
        mPluginState = new DownloadingState(OnLineInstance.this, reason);
        // A repeated progress update keeps the original start time, so the duration stored by
        // toJsonStr (now minus mTime) covers the whole download rather than the time since the
        // last update.
        if (oldState instanceof DownloadingState) {
            mPluginState.mTime = oldState.mTime;
        }

        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadPausedState(String reason, @NonNull PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        mPluginState = new DownloadPausedState(this, reason);

        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadedState(String reason, @NonNull PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;

        // The download object is already stored when this check runs, so on an empty path the
        // exception leaves the new object in place while the state and pluginPath stay unchanged.
        if (TextUtils.isEmpty(downloadObject.downloadPath)) {
            throw new IllegalStateException("downloadObject path is null");
        }

        // pluginPath is what toPackageInfo later hands on as the plugin file path.
        pluginPath = downloadObject.downloadPath;
        mPluginState = new DownloadedState(this, reason);

        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadFailedState(String reason, @NonNull PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        mPluginState = new DownloadFailedState(this, reason);
        // Mapped after the state is set, so for reasons outside the six known strings
        // mappingErrorCode takes the text from the download object rather than from reason.
        errorCode = mappingErrorCode(reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToInstallingState(String reason) {
        mPluginState = new InstallingState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(OnLineInstance.this);
        }
    }

    public void switchToInstalledState(String reason) {
        mPluginState = new InstalledState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(OnLineInstance.this);
        }
    }

    public void switchToInstallFailedState(String reason) {
        mPluginState = new InstallFailedState(this, reason);
        // The state is InstallFailedState at this point, so mappingErrorCode parses the reason
        // text itself, looking for "code:".
        errorCode = mappingErrorCode(reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(OnLineInstance.this);
        }
    }

    public void switchToUninstallingState(String reason) {
        mPluginState = new UninstallingState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(OnLineInstance.this);
        }
    }

    public void switchToUninstalledState(String reason) {
        mPluginState = new UninstalledState(this, reason);
        // Resetting the byte count makes getDownloadedBytes report 0 once the plugin is removed;
        // the download object itself is kept.
        if (mPluginDownloadObject != null) {
            mPluginDownloadObject.downloadedBytes = 0L;
        }
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(OnLineInstance.this);
        }
    }

    public void switchToUninstallFailedState(String reason) {
        mPluginState = new UninstallFailedState(this, reason);
        if (mPluginDownloadObject != null) {
            mPluginDownloadObject.downloadedBytes = 0L;
        }
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(OnLineInstance.this);
        }
    }

    public String toJsonStr() {
        return toJsonStr(null);
    }

    /**
     * Serialises the instance with the same keys the JSON constructor reads. When clazzName is
     * given it is written under CLASS_NAME, so create builds that type, while "self_class.name"
     * records the real runtime class. A JSONException is logged and whatever was added so far is
     * returned.
     */
    public String toJsonStr(Class<?> clazzName) {
        JSONObject object = new JSONObject();
        try {

            object.put(CLASS_NAME, clazzName == null ? getClass().getName() : clazzName.getName());
            object.put("self_class.name", getClass().getName());

            object.put(ID, id);
            object.put(NAME, name);
            object.put(CRC, crc);
            object.put(SCRC, scrc);
            object.put(TYPE, type);
            object.put(VER, ver);
            object.put(DESC, desc);

            object.put(ICON_URL, icon_url);
            object.put(PLUGIN_ICON_URL, plugin_icon_url);
            object.put(H5_URL, h5_url);

            object.put(URL, url);
            object.put(UNINSTALL_FLAG, isAllowUninstall);
            object.put(AUTOUNINSTALL, autoUninstall);
            object.put(PLUGIN_TOTAL_SIZE, pluginTotalSize);

            object.put(LOCAL, local);
            object.put(START_ICON, start_icon);
            object.put(UPGRADE_TYPE, upgrade_type);
            object.put(PLUGIN_VISIBLE, invisible);
            object.put(SUFFIX_TYPE, mSuffixType);
            object.put(PACKAGENAME, packageName);
            object.put(GRAY_VER, plugin_gray_ver);
            object.put(PLUGIN_VER, plugin_ver);
            object.put(PLUGIN_REFS, plugin_refs);
            object.put(IS_BASE, is_base);
            object.put(ALLOWED_DOWNLOAD_NOT_UNDER_WIFI, allowedDownloadNotUnderWifi);
            object.put(ALLOWED_DOWNLOAD_AUTO, allowedDownloadAuto);
            object.put(UPDATE_FREQUENCY, updateFrequency);
            object.put(PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI, lastDownloadTime);

            object.put(APK_PATH, srcApkPath);
            object.put(APK_PKG_NAME, srcApkPkgName);
            object.put(APK_VERSION, srcApkVersion);
            object.put(PLUGIN_PATH, pluginPath);
            object.put(IS_DELIEVE_STARTUP, is_deliver_startup);
            object.put(SUPPORT_MIN_VERSION, support_min_version);

            object.put(MD5, md5);
            object.put(PATCH_URL, patch_url);
            object.put(PATCH_MD5, patch_md5);
            object.put(PATCHES, patches);
            object.put(PATCH_MERGE_FAILED_VER, mergeFailedVer);
            object.put(PRIORITY, priority);
            object.put(LOCAL_PRIORITY, local_priority);
            object.put(ERRORCODE, errorCode);
            object.put(RECOVERY_MODE, recoveryMode);

            // Store mPluginState
            object.put("mPluginState.name", mPluginState.getName());
            object.put("mPluginState.class_name", mPluginState.getClass().getName());
            object.put("mPluginState.mStateReason", mPluginState.mStateReason);
            object.put("mPluginState.mStateLevel", mPluginState.mStateLevel);
            object.put("mPluginState.mDuration", System.currentTimeMillis() - mPluginState.mTime);

            // Store mFileDownloadStatus.
            if (mPluginDownloadObject != null) {
                object.put("mFileDownloadStatus.reason", mPluginDownloadObject.reason);
                object.put("mFileDownloadStatus.status", mPluginDownloadObject.currentStatus);
                object.put("mFileDownloadStatus.bytes_downloaded_so_far", mPluginDownloadObject.downloadedBytes);
                object.put("mFileDownloadStatus.total_size_bytes", mPluginDownloadObject.totalSizeBytes);
                object.put("mFileDownloadStatus.originalUrl", mPluginDownloadObject.originalUrl);
                object.put("mFileDownloadStatus.downloadUrl", mPluginDownloadObject.downloadUrl);
                object.put("mFileDownloadStatus.errorCode", mPluginDownloadObject.errorCode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public PluginLiteInfo toPackageInfo() {
        PluginLiteInfo info = new PluginLiteInfo();
        info.mPath = pluginPath;
        info.packageName = packageName;
        info.pluginVersion = plugin_ver;
        info.pluginGrayVersion = plugin_gray_ver;
        info.id = id;
        info.srcApkPath = srcApkPath;
        info.srcApkPkgName = srcApkPkgName;
        info.srcApkVersion = srcApkVersion;
        // Uses the same "installed" string that combine checks, so combine(toPackageInfo()) keeps
        // the source APK fields only for an installed instance.
        info.installStatus = mPluginState instanceof InstalledState ? "installed" : "uninstall";
        info.mDeliverStartUp = is_deliver_startup;
        info.plugin_refs = plugin_refs;
        // Only the value 1 enables recovery.
        info.enableRecovery = recoveryMode == 1;
        return info;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "packageName='" + packageName + '\'' +
                ", mPluginState=" + mPluginState +
                ", plugin_ver='" + plugin_ver + '\'' +
                ", plugin_gray_ver='" + plugin_gray_ver + '\'' +
                ", pluginTotalSize=" + pluginTotalSize +
                ", pluginPath='" + pluginPath + '\'' +
                ", pluginDownloadObject=" + mPluginDownloadObject +
                ", mSuffixType='" + mSuffixType + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", crc='" + crc + '\'' +
                ", type=" + type +
                ", desc='" + desc + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", plugin_icon_url=" + plugin_icon_url + '\'' +
                ", isAllowUninstall=" + isAllowUninstall +
                ", invisible=" + invisible +
                ", scrc='" + scrc + '\'' +
                ", url='" + url + '\'' +
                ", plugin_refs='" + plugin_refs + '\'' +
                ", md5='" + md5 + '\'' +
                ", patches='" + patches + '\'' +
                ", priority='" + priority + '\'' +
                ", p_r='" + recoveryMode + '\'' +
                ", is_base=" + is_base +
                ", allowedDownloadNotUnderWifi=" + allowedDownloadNotUnderWifi +
                ", allowedDownloadAuto=" + allowedDownloadAuto +
                ", updateFrequency=" + updateFrequency +
                ", previousAllowedDownloadNotUnderWifi=" + lastDownloadTime +
                ", mPluginObserver=" + (mPluginObserver == null ? "null" : mPluginObserver.getClass().getSimpleName()) +
                ", is_deliver_startup=" + is_deliver_startup +
                ", support_min_version=" + support_min_version +
                '}';
    }

    /**
     * Splits the comma-separated package list, skipping empty pieces: "a,,b," gives [a, b], and a
     * null or empty string gives an empty list.
     */
    public List<String> getPluginRefs() {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(plugin_refs)) {
            String[] splits = plugin_refs.split(",");
            for (String split : splits) {
                if (!TextUtils.isEmpty(split)) {
                    result.add(split);
                }
            }
        }
        return result;
    }

    /**
     * Merges fields from a freshly parsed instance into this one and returns this when anything
     * changed, or null when every compared field was equal. Identity, version fields, crc, scrc,
     * patch URLs, state and download progress are not copied.
     */
    public OnLineInstance update(OnLineInstance newIns) {
        boolean updatePlugin = false;
        // TextUtils.equals treats two nulls as equal but a null and an empty string as different,
        // so a null replacing an empty string counts as a change.
        if (!TextUtils.equals(name, newIns.name)) {
            PluginDebugLog.formatLog(TAG, "update plugin name:%s", newIns.name);
            name = newIns.name;
            updatePlugin = true;
        }

        if (!TextUtils.equals(desc, newIns.desc)) {
            PluginDebugLog.formatLog(TAG, "update plugin desc:%s", newIns.desc);
            desc = newIns.desc;
            updatePlugin = true;

        }

        if (!TextUtils.equals(support_min_version, newIns.support_min_version)) {
            PluginDebugLog.formatLog(TAG, "update plugin support_min_version:%s", newIns.support_min_version);
            support_min_version = newIns.support_min_version;
            updatePlugin = true;
        }

        if (is_deliver_startup != newIns.is_deliver_startup) {
            PluginDebugLog.formatLog(TAG, "update plugin is_deliver_startup:%d", newIns.is_deliver_startup);
            is_deliver_startup = newIns.is_deliver_startup;
            updatePlugin = true;
        }

        if (allowedDownloadNotUnderWifi != newIns.allowedDownloadNotUnderWifi) {
            PluginDebugLog.formatLog(TAG, "update plugin allowedDownloadNotUnderWifi:%d", newIns.allowedDownloadNotUnderWifi);
            allowedDownloadNotUnderWifi = newIns.allowedDownloadNotUnderWifi;
            updatePlugin = true;
        }

        if (allowedDownloadAuto != newIns.allowedDownloadAuto) {
            PluginDebugLog.formatLog(TAG, "update plugin allowedDownloadAuto: %d", newIns.allowedDownloadAuto);
            allowedDownloadAuto = newIns.allowedDownloadAuto;
            updatePlugin = true;
        }

        // Doubles are compared with a 1E-7 tolerance rather than exactly; unlike the other fields,
        // this change is not logged.
        if (Math.abs(updateFrequency - newIns.updateFrequency) > 1E-7) {
            updateFrequency = newIns.updateFrequency;
            updatePlugin = true;
        }

        if (invisible != newIns.invisible) {
            PluginDebugLog.formatLog(TAG, "update plugin invisible:%d", newIns.invisible);
            invisible = newIns.invisible;
            updatePlugin = true;
        }

        if (isAllowUninstall != newIns.isAllowUninstall) {
            PluginDebugLog.formatLog(TAG, "update plugin isAllowUninstall:%d", newIns.isAllowUninstall);
            isAllowUninstall = newIns.isAllowUninstall;
            updatePlugin = true;
        }

        if (autoUninstall != newIns.autoUninstall) {
            PluginDebugLog.formatLog(TAG, "update plugin autoUninstall:%d", newIns.autoUninstall);
            autoUninstall = newIns.autoUninstall;
            updatePlugin = true;
        }

        if (start_icon != newIns.start_icon) {
            PluginDebugLog.formatLog(TAG, "update plugin start_icon:%d", newIns.start_icon);
            start_icon = newIns.start_icon;
            updatePlugin = true;
        }

        if (!TextUtils.equals(patches, newIns.patches)) {
            PluginDebugLog.formatLog(TAG, "update plugin patches:%s", newIns.patches);
            patches = newIns.patches;
            updatePlugin = true;
        }

        if (!TextUtils.equals(url, newIns.url)) {
            PluginDebugLog.formatLog(TAG, "update plugin download url:%s", newIns.url);
            url = newIns.url;
            updatePlugin = true;
        }

        if (!TextUtils.equals(icon_url, newIns.icon_url)) {
            PluginDebugLog.formatLog(TAG, "update plugin icon_url:%s", newIns.icon_url);
            icon_url = newIns.icon_url;
            updatePlugin = true;
        }

        if (!TextUtils.equals(plugin_icon_url, newIns.plugin_icon_url)) {
            PluginDebugLog.formatLog(TAG, "update plugin plugin_icon_url:%s", newIns.plugin_icon_url);
            plugin_icon_url = newIns.plugin_icon_url;
            updatePlugin = true;
        }

        if (!TextUtils.equals(h5_url, newIns.h5_url)) {
            PluginDebugLog.formatLog(TAG, "update plugin plugin_icon_url:%s", newIns.h5_url);
            h5_url = newIns.h5_url;
            updatePlugin = true;
        }

        if (!TextUtils.equals(plugin_refs, newIns.plugin_refs)) {
            PluginDebugLog.formatLog(TAG, "update plugin plugin_refs:%s", newIns.plugin_refs);
            plugin_refs = newIns.plugin_refs;
            updatePlugin = true;
        }

        if (pluginTotalSize != newIns.pluginTotalSize) {
            PluginDebugLog.formatLog(TAG, "update plugin totalSize:%d", newIns.pluginTotalSize);
            pluginTotalSize = newIns.pluginTotalSize;
            updatePlugin = true;
        }

        if (!TextUtils.equals(md5, newIns.md5)) {
            PluginDebugLog.formatLog(TAG, "update plugin md5:%s", newIns.md5);
            md5 = newIns.md5;
            updatePlugin = true;
        }

        if (priority != newIns.priority) {
            PluginDebugLog.formatLog(TAG, "update plugin priority:%d", newIns.priority);
            priority = newIns.priority;
            updatePlugin = true;
        }
        if (recoveryMode != newIns.recoveryMode) {
            PluginDebugLog.formatLog(TAG, "update plugin p_r:%s", newIns.recoveryMode);
            recoveryMode = newIns.recoveryMode;
            updatePlugin = true;
        }
        // A non-null result tells the caller that this instance was modified in place.
        if (updatePlugin) {
            return this;
        }
        return null;
    }

}
