/*
 * Decides whether a plugin update can be downloaded as a binary diff instead of a full APK, and
 * builds the new APK from that diff and the previous one. useDiffUpgrade checks the global switch,
 * then getPatchInfo picks the backend patch whose version matches the second-highest known version
 * and copies its URL, MD5 and version onto the instance. After the patch is saved to the plugin's
 * patch path, isPatchReady checks that both inputs exist. mergePatch then runs
 * BsPatchUtil.applyPatch in a background job, validates the output and reports through
 * PatchMergeCallback. Once a merge reaches its file checks, an existing patch file is deleted
 * whatever the outcome.
 */
package org.velreren.android.plugin.patch;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.utils.PluginFileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.algorithm.BsPatchUtil;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginPatchHelper {
    private static final String TAG = "PluginPatchHelper";
    /**
     * Keys read from each entry of the backend patch array.
     */
    private static final String PATCH_URL = "patch_url";
    private static final String PATCH_MD5 = "md5";
    private static final String PATCH_VER = "version";

    /**
     * Keys of the JSON object that getPatchInfo returns to useDiffUpgrade.
     */
    private static final String PLUGIN_PATCH_URL = "plugin_patch_url";
    private static final String PLUGIN_PATCH_MD5 = "plugin_patch_md5";
    private static final String PLUGIN_PATCH_VER = "plugin_patch_version";

    private static final String SP_PLUGIN_PATCH_SWITCH = "SP_PLUGIN_PATCH_SWITCH";
    /**
     * Global switch for diff upgrades. It is set in the static block and nothing else in this
     * class changes it.
     */
    private static boolean USE_PLUGIN_PATCH = true;

    static {
        // The stored preference defaults to 1, so diff upgrades stay on unless the preference
        // holds some other value.
        USE_PLUGIN_PATCH = 1 == SharedPreferencesFactory.get(QyContext.sAppContext, SP_PLUGIN_PATCH_SWITCH, 1);
        try {
            // If the native library fails to load, diff upgrades are off for the process whatever
            // the preference says. The multi-catch is needed because UnsatisfiedLinkError is an
            // Error, not an Exception.
            System.loadLibrary("pluginpatch");
        } catch (UnsatisfiedLinkError | Exception e) {
            USE_PLUGIN_PATCH = false;
        }
    }

    /**
     * Returns the URL, MD5 and base version of the matching patch, or null to mean the full APK
     * should be downloaded. It checks four conditions in order, and any failure returns null
     * before the JSON is parsed.
     */
    private static JSONObject getPatchInfo(OnLineInstance instance) {
        if (instance == null || TextUtils.isEmpty(instance.patches)) {
            PluginDebugLog.downloadLog(TAG, "Has no patches from backend");
            return null;
        }
        // 1. 获取当前版本
        OnLineInstance currentInstance = PluginController.getInstance().getSecondHighestVersionInstance(instance.packageName);
        if (currentInstance == null) {
            PluginDebugLog.downloadLog(TAG, "Has not any old version, just download entire apk : " + instance.packageName);
            return null;
        }
        // 1.1 旧版本APK不存在，下载完整包
        if (!PluginFileUtils.isOldApkExist(currentInstance.packageName, currentInstance.plugin_ver)) {
            PluginDebugLog.downloadLog(TAG, "Old apk for merge not exist, just download entire apk");
            return null;
        }
        // 1.2 如果是已经合成失败或者下载失败的，就不再走差量升级，暂时使用版本号进行标识
        if ("plugin_patch_merge_failed".equals(instance.mergeFailedVer) || "plugin_patch_download_failed".equals(instance.mergeFailedVer)) {
            PluginDebugLog.downloadLog(TAG,
                                       "Plugin has merged failed or download error, try to download entire apk, " + instance.mergeFailedVer);
            return null;
        }

        // 2. 筛选当前版本对应的patch信息
        try {
            // instance.patches is a JSON array with one object per base version the backend can
            // diff from. Each object has version, patch_url and md5. For example, with an
            // installed base of 1.2 and entries for 1.1 and 1.2, the 1.2 entry is returned. A
            // matching entry with an empty URL or MD5 is skipped and the loop goes on.
            JSONArray jsonArray = new JSONArray(instance.patches);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String fromVer = jsonObject.optString(PATCH_VER);
                // 找到需要合并的patch版本
                if (!TextUtils.isEmpty(fromVer) && fromVer.equals(currentInstance.plugin_ver)) {
                    // 已经合成过一次失败的，不再走差量升级
                    if (fromVer.equals(instance.mergeFailedVer)) {
                        return null;
                    }
                    String patchUrl = jsonObject.optString(PATCH_URL);
                    String patchMd5 = jsonObject.optString(PATCH_MD5);
                    if (!TextUtils.isEmpty(patchUrl) && !TextUtils.isEmpty(patchMd5)) {
                        JSONObject merged = new JSONObject();
                        merged.put(PLUGIN_PATCH_URL, patchUrl);
                        merged.put(PLUGIN_PATCH_MD5, patchMd5);
                        merged.put(PLUGIN_PATCH_VER, fromVer);
                        PluginDebugLog.downloadLog(TAG, "Has patch : " + instance.packageName);
                        return merged;
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    // 判断补丁文件是否已经就绪，即老版本apk和patch文件都存在
    public static boolean isPatchReady(String pkgName) {
        // Finds the base version the same way getPatchInfo and mergePatchInternal do, so all three
        // refer to the same old APK.
        OnLineInstance instance = PluginController.getInstance().getSecondHighestVersionInstance(pkgName);
        if (instance == null) {
            return false;
        }
        File oldApk = new File(PluginConfig.getInstalledPluginPath(pkgName, instance.plugin_ver));
        // The old APK may be at the installed path or at the trash path, and either one counts.
        if (!oldApk.exists()) {
            oldApk = new File(PluginConfig.getTrashPluginPath(pkgName, instance.plugin_ver));
        }
        File patch = new File(PluginConfig.getPluginPatchPath(pkgName));
        return oldApk.exists() && patch.exists();
    }

    /**
     * When a match is found, this also sets patch_url, patch_md5 and mergeFailedVer on the
     * instance. With the switch off it returns false without logging.
     */
    public static boolean useDiffUpgrade(OnLineInstance instance) {
        if (USE_PLUGIN_PATCH) {
            JSONObject patchInfo = getPatchInfo(instance);
            boolean hasPatch = patchInfo != null;
            if (hasPatch) {
                String patchUrl = patchInfo.optString(PLUGIN_PATCH_URL);
                String patchMd5 = patchInfo.optString(PLUGIN_PATCH_MD5);
                String mergeFailedVer = patchInfo.optString(PLUGIN_PATCH_VER);
                instance.patch_url = patchUrl;
                instance.patch_md5 = patchMd5;
                // mergeFailedVer receives the base version here. getPatchInfo returns null when
                // the base version equals mergeFailedVer, so calling useDiffUpgrade again on the
                // same instance returns false.
                instance.mergeFailedVer = mergeFailedVer;
            }
            PluginDebugLog.downloadLog(TAG, (instance.packageName + ", hasPatch : " + hasPatch));
            return hasPatch;
        }
        return false;
    }

    /**
     * Runs inside the job that mergePatch posts. The early returns for a missing instance, package
     * name or base version never call the callback.
     */
    private void mergePatchInternal(OnLineInstance instance, PatchMergeCallback callback) {
        if (instance == null || TextUtils.isEmpty(instance.packageName)) {
            PluginDebugLog.downloadLog(TAG, "plugin name is null");
            return;
        }

        String pkgName = instance.packageName;
        String baseApkPath;
        String patchPath;
        String newApkPath;

        OnLineInstance baseApkInstance = PluginController.getInstance().getSecondHighestVersionInstance(pkgName);
        if (baseApkInstance == null) {
            return;
        }
        // The base APK path is chosen as in isPatchReady: the installed path first, with the trash
        // path as the fallback.
        baseApkPath = PluginConfig.getInstalledPluginPath(pkgName, baseApkInstance.plugin_ver);
        if (!new File(baseApkPath).exists()) {
            baseApkPath = PluginConfig.getTrashPluginPath(pkgName, baseApkInstance.plugin_ver);
        }
        patchPath = PluginConfig.getPluginPatchPath(pkgName);
        File baseApkFile = new File(baseApkPath);
        File patchFile = new File(patchPath);
        // 最新的apk文件
        newApkPath = PluginConfig.getFullSavePluginPath(pkgName);
        if (patchFile.exists() && baseApkFile.exists()) {
            PluginDebugLog.downloadFormatLog(TAG, "base apk and patch are both exists : %s", pkgName);
            try {
                // A return of zero means the patch was applied; any other value is reported as an
                // IO failure.
                int result = BsPatchUtil.applyPatch(baseApkPath, newApkPath, patchPath);
                if (result == 0) {
                    PluginDebugLog.downloadFormatLog(TAG, "mergePatch success: %s", pkgName);
                    // 合并完成后，补丁包即完成了功能，在finally中删除
                    String result2 = PluginFileUtils.validatePluginFile(instance.packageName,
                                                                        instance.pluginTotalSize,
                                                                        instance.md5,
                                                                        instance.patch_md5);
                    // The validation checks the plugin's size, its MD5 and the patch MD5. An empty
                    // result counts as a pass, and any text counts as a failed check.
                    if (TextUtils.isEmpty(result2)) {
                        PluginDebugLog.downloadFormatLog(TAG, "mergePatch success and validate pass: %s", pkgName);
                        callback.onSuccess();
                    } else {
                        PluginDebugLog.downloadFormatLog(TAG, "mergePatch success but not pass verify: %s", pkgName);
                        callback.onFailed("merge success but md5 not pass validate");
                    }
                } else {
                    PluginDebugLog.downloadFormatLog(TAG, "mergePatch failed : %s", pkgName);
                    callback.onFailed("merge failed due to io exception");
                }
            } catch (Exception e) {
                // Exceptions from the native call or from validation are turned into a failure
                // report instead of escaping the job.
                e.printStackTrace();
                callback.onFailed("merge failed due to exception");
            } finally {
                // This runs on success, failure and exception alike, so isPatchReady reports false
                // afterward until a new patch arrives.
                patchFile.delete();
            }
        } else {
            // If the patch is missing, there is nothing to delete, so the method reports and
            // returns. If the patch exists but the base is missing, it reports and then deletes
            // the patch, which cannot be applied.
            if (!patchFile.exists()) {
                PluginDebugLog.downloadFormatLog(TAG, "patch is missing but base apk is missing : %s", pkgName);
                callback.onFailed("patch file not exist");
                return;
            } else {
                PluginDebugLog.downloadFormatLog(TAG, "patch is exist but base apk is missing : %s", pkgName);
                callback.onFailed("base apk not exist");
            }
            patchFile.delete();
        }
    }

    /**
     * Receives exactly one call per merge that gets past the early returns, and that call comes
     * from the job mergePatch posts.
     */
    public interface PatchMergeCallback {
        void onSuccess();

        void onFailed(String reason);
    }

    public void mergePatch(final OnLineInstance instance, final PatchMergeCallback callback) {
        // Hands the merge to JobManagerUtils under the name mergePatchInternal. The instance and
        // callback are captured as they are, so changes made to the instance before the job runs
        // are seen by the merge.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                mergePatchInternal(instance, callback);
            }
        }, "mergePatchInternal");
    }
}
