/*
 * Holds process-wide static state for the cube downloader: load status, enable flags, type,
 * version, status text and download switch, behind accessors synchronized on the class.
 * initCubeDownloadSwitch turns the switch value into cubeDownloadContent and the download-enabled
 * flag, which isCubeDownload and isCubeDownloadBiz later read. Calling the Biz check before the
 * switch is initialized sees null content and returns false. setCubeParam forwards key/value pairs
 * to the native HCDNDownloaderCreator only once the load status counts as loaded. The other
 * helpers build JSON parameter strings, resolve storage directories with a fallback, report the
 * device type and compute download percentages.
 */
package cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.List;
import java.util.Map;

import filedownload.FileDownloadAgent;
import k20.AppDirectory;
import downloadpath.DownloadPathUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

public class CubeModel2 {
    private static volatile boolean cubeReady;
    private static volatile boolean cubeDownloadEnabled;
    private static volatile String cubeDownloadContent;
    private static volatile String cubeDownloadParam;
    private static volatile boolean cubeEnabled;
    /**
     * The values 1 and 2 both count as loaded in isCubeLoaded; with any other value, setCubeParam
     * drops its parameters.
     */
    private static int loadStatus;
    private static String initStatusMessage = "cube not init";
    private static int cubeType;
    private static int cubeVersion;
    private static volatile boolean cubeSwitchInit;

    /**
     * This is the same class-level lock the other synchronized accessors use, so status reads and
     * writes don't interleave.
     */
    public synchronized static boolean isCubeLoaded() {
        return loadStatus == 1 || loadStatus == 2;
    }

    public synchronized static boolean isCubeEnabled() {
        return cubeEnabled;
    }

    /**
     * Returns true only when the reload value equals "1", and logs that case.
     */
    public static boolean isReloadCubeEnabled() {
        FileDownloadAgent.getDownloadManager();
        String reload = "";
        boolean enable = reload.equals("1");
        if (enable) {
            DebugLog.log("CubeModel", "enable reload_cube");
        }
        return enable;
    }

    public synchronized static void setCubeDownloadEnabled(boolean cubeDownloadEnabled) {
        CubeModel2.cubeDownloadEnabled = cubeDownloadEnabled;
        DebugLog.log("CubeModel", "init cube download config:" + cubeDownloadEnabled);
    }

    public synchronized static int getLoadStatus() {
        return loadStatus;
    }

    public synchronized static void setLoadStatus(int loadStatus) {
        CubeModel2.loadStatus = loadStatus;
    }

    /**
     * Parameters reach the native creator only while isCubeLoaded is true; otherwise they are
     * logged with the current status and dropped, not queued. UnsatisfiedLinkError is caught so
     * that a missing native method is logged instead of crashing the caller.
     */
    public static void setCubeParam(String key, String value) {
        DebugLog.d("CubeModel", "setCubeParam [key=", key, ", value=", value, "]");
        if (isCubeLoaded()) {
            try {
                HCDNDownloaderCreator.SetCubeParam(key, value);
            } catch (UnsatisfiedLinkError err) {
                DebugLog.e("CubeModel", new Object[]{"setCubeParam err:", err.getMessage()});
            }
        } else {
            DebugLog.w("CubeModel", "setCubeParam cubeLoadStatus:", getLoadStatus());
        }
    }

    public synchronized static String getInitStatusMessage() {
        return initStatusMessage;
    }

    public synchronized static void setInitStatusMessage(String initStatusMessage) {
        CubeModel2.initStatusMessage = initStatusMessage;
    }

    public synchronized static void setCubeEnabled(boolean cubeEnabled) {
        CubeModel2.cubeEnabled = cubeEnabled;
    }

    public synchronized static void setCubeType(int cubeType) {
        CubeModel2.cubeType = cubeType;
    }

    public synchronized static void setCubeVersion(int cubeVersion) {
        CubeModel2.cubeVersion = cubeVersion;
    }

    public synchronized static void setCubeDownloadParam(String cubeDownloadParam) {
        CubeModel2.cubeDownloadParam = cubeDownloadParam;
    }

    /**
     * Produces {"dispatch_param":<value>}, so "1" gives {"dispatch_param":"1"}; a JSONException
     * yields an empty string.
     */
    public static String buildDispatchParam(String useMobileData) {
        JSONObject object = new JSONObject();
        try {
            object.put("dispatch_param", useMobileData);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCupidLogJson() {
        JSONObject object = new JSONObject();
        try {
            // Both switches follow DebugLog.isDebug(), so they are "1" together in debug mode and
            // "0" together otherwise.
            object.put("open_cupid_log_out", DebugLog.isDebug() ? "1" : "0");
            object.put("open_cupid_log_to_console", DebugLog.isDebug() ? "1" : "0");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        DebugLog.log("CubeLoadManager", "getCupidLogJson:", object.toString());
        return object.toString();
    }

    /**
     * IMEI 不再读取，始终返回空字符串
     */
    @SuppressLint({"MissingPermission"})
    public static String getImei(Context ctx) {
        return "";
    }

    public synchronized static String getCubeDownloadContent() {
        DebugLog.log("CubeModel", "getCubeDownloadContent:" + cubeDownloadContent);
        return cubeDownloadContent;
    }

    public synchronized static String getCubeDownloadParam() {
        return cubeDownloadParam;
    }

    public synchronized static boolean isCubeReady() {
        return cubeReady;
    }


    public static String getQiyiIdOrDefault(Context context) {
        String qyid = QyContext.getQiyiId(context);
        // A fixed default ID replaces an empty or null value, so the result is never empty.
        return TextUtils.isEmpty(qyid) ? "0000000000" : qyid;

    }

    /**
     * Re-reads the switch on every call; cubeSwitchInit only records that it ran at least once. An
     * empty switch makes the content "all". Content "off" disables cube download and anything else
     * enables it: "1,3" is stored as-is and enables download.
     */
    public static void initCubeDownloadSwitch() {
        if (!cubeSwitchInit) {
            cubeSwitchInit = true;
        }
        String downloadConfig = CubeModel2.getCubeDownloadSwitch();
        if (TextUtils.isEmpty(downloadConfig)) {
            cubeDownloadContent = "all";
            DebugLog.log("CubeModel", "switch_cube_download,default value:all");
        } else {
            cubeDownloadContent = downloadConfig;
            DebugLog.log("CubeModel", "switch_cube_download,online config:", cubeDownloadContent);
        }
        if ("".equals(cubeDownloadContent) || "off".equals(cubeDownloadContent)) {
            // Goes through the synchronized setter, which also logs the new value.
            setCubeDownloadEnabled(false);
        } else {
            setCubeDownloadEnabled(true);
        }
    }

    public static String getCubeDownloadSwitch() {
        FileDownloadAgent.getDownloadManager();
        return "";
    }

    public synchronized static boolean isCubeDownload() {
        DebugLog.log("CubeModel", "isCubeDownload:" + cubeDownloadEnabled);
        return cubeDownloadEnabled;
    }


    /**
     * 获取业务配置，是否允许cube对业务进行加载 对多个业务 从配置中找
     *
     * @param type
     */
    public static boolean isCubeDownloadBiz(int type) {
        // Content "all" allows every type; otherwise each comma-separated entry is parsed and
        // compared, stopping at the first match. Content "1,5" gives true for type 5 and false for
        // type 2, and empty or null content gives false.
        boolean enabled = false;
        String value = getCubeDownloadContent();
        if ("all".equals(value)) {
            enabled = true;
        } else {
            if (!TextUtils.isEmpty(value)) {
                String[] setupValue = value.split(",");
                if (setupValue != null && setupValue.length > 0) {
                    for (String v : setupValue) {
                        int intValue = NumberUtils.parseInt(v);
                        if (intValue == type) {
                            enabled = true;
                            break;
                        }
                    }
                }
            }
        }
        DebugLog.log("CubeModel", "isCubeDownloadBiz:" + enabled);
        return enabled;
    }


    /**
     * 黑名单配置，获取业务配置，是否允许cube对业务进行加载 对多个业务 从配置中找
     *
     * @param type
     */
    public static boolean isCubeDownloadBlackBiz(int type) {
        // Uses the same comma-list matching as isCubeDownloadBiz, but reads getCubeBlackList and
        // has no "all" wildcard; true means the type is on the black list.
        boolean enabled = false;
        String value = getCubeBlackList();
        DebugLog.log("CubeModel", "cube black list:" + value);
        if (!TextUtils.isEmpty(value)) {
            String[] setupValue = value.split(",");
            if (setupValue != null && setupValue.length > 0) {
                for (String v : setupValue) {
                    int intValue = NumberUtils.parseInt(v);
                    if (intValue == type) {
                        enabled = true;
                        break;
                    }
                }
            }
        }
        DebugLog.log("CubeModel", "isCubeDownloadBlackBiz:" + enabled);
        return enabled;
    }

    public static String getCubeBlackList() {
        FileDownloadAgent.getDownloadManager();
        return "";
    }

    public static String getEmptyCubeConfig() {
        FileDownloadAgent.getDownloadListener();
        return "";
    }


    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public static String getCubeDbPath(Context context) {
        return getDownloadDir(context, "cubeDB");
    }

    /**
     * Resolves app/download/<path>/ through AppDirectory, or app/download/ for an empty path, and
     * appends a trailing separator, so "cubeDB" ends in ".../app/download/cubeDB/". If
     * AppDirectory returns null, DownloadPathUtils supplies the path instead, in whatever form it
     * returns.
     */
    public static String getDownloadDir(Context context, String path) {
        String downloadPath = null;
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = AppDirectory.getStorageDir(context, "app/download/" + path + "/");
        } else {
            file = AppDirectory.getStorageDir(context, "app/download/");
        }
        if (file != null) {
            downloadPath = file.getAbsolutePath() + File.separator;
        } else {
            downloadPath = DownloadPathUtils.getDownloadPath(context, path);
        }
        return downloadPath;
    }

    public static String getModeName(Context context) {
        return LanguageMode.getModeName();
    }

    /**
     * 获取设备类型
     *
     * @return "gphone"、"gpad" 或 "unknown"
     */
    public static String getAppDevType2() {
        String result = "unknown";
        // GPhone is tested first, so it wins if both checks are true; if neither is true, the
        // result is "unknown".
        if (QyContextUtils.isGPhone()) {
            result = "gphone";
        } else if (QyContextUtils.isGPad()) {
            result = "gpad";
        }
        DebugLog.log("CubeModel", "getAppDevType(): type = ", result);
        return result;
    }

    public static String getCubeAdDbDir(Context context) {
        return getDownloadDir(context, "cube_ad_db_dir");
    }

    public static String getPlayerDir(Context context, String path) {
        String playerPath = null;
        File file = null;
        // Same resolution as getDownloadDir but under app/player/; when AppDirectory returns null
        // it still falls back to DownloadPathUtils.getDownloadPath.
        if (!TextUtils.isEmpty(path)) {
            file = AppDirectory.getStorageDir(context, "app/player/" + path + "/");
        } else {
            file = AppDirectory.getStorageDir(context, "app/player/");
        }
        if (file != null) {
            playerPath = file.getAbsolutePath() + File.separator;
        } else {
            playerPath = DownloadPathUtils.getDownloadPath(context, path);
        }
        return playerPath;
    }

    /**
     * 获取播放器已经下载且有效的so库路径列表
     */
    public static Map<String, String> getEffectivePlayerLibPaths(List<String> nameList) {
        try {
            // Any Throwable from the module lookup or the call is swallowed and null is returned,
            // so callers must null-check the map.
            return ModuleManager.getModule("player", IPlayerApi.class).getEffectiveLibPath(nameList);
        } catch (Throwable e) {
            // 播放器模块不可用时返回 null
        }
        return null;
    }


    public synchronized static int getCubeVersion() {
        return cubeVersion;
    }

    public static int getDownloadPercent(long currentSize, long totalSize) {
        // A zero or negative total returns 0 instead of dividing. Otherwise the percentage is
        // truncated: 333 of 1000 gives 33, and a currentSize above totalSize gives more than 100.
        if (totalSize <= 0) {
            return 0;
        }
        return (int) (((double) currentSize / totalSize) * 100);
    }
}
