/*
 * Checks downloaded plugin files before installation and compares plugin certificates with the
 * host app's. validatePluginFile accepts a complete APK whose size and MD5 match. It also accepts
 * a patch whose MD5 matches, but only while the older base APK is still on disk, either installed
 * or in the trash folder; anything else yields an error code string. verifyCert reads the host's
 * signatures and the archive's signatures and needs compareSignatures to report a match.
 */
package org.velreren.android.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.velreren.baselib.security.MD5Algorithm;

import java.io.File;
import java.util.HashSet;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugin.utils.VerifyUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 插件文件工具类
 * 
 *
 */
public class PluginFileUtils
{
    private static final String TAG = "PluginFileUtils";

    private PluginFileUtils()
    {
        // Throwing here blocks instantiation even through reflection, since every member is
        // static.
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Used to return the result of a sig compare.
     */
    private static int compareSignatures(Signature[] s1, Signature[] s2)
    {
        // Return codes line up with the PackageManager constants: 1 when both arrays are null, -1
        // when only the first is, -2 when only the second is, -3 for any mismatch, and 0 for a
        // match.
        if (s1 == null)
        {
            return (s2 == null) ? 1 : -1;
        }
        if (s2 == null)
        {
            return -2;
        }
        if (s1.length != s2.length)
        {
            return -3;
        }
        // Since both signature sets are of size 1, we can compare without
        // HashSets.
        if (s1.length == 1)
        {
            return s1[0].equals(s2[0]) ? 0 : -3;
        }
        // Sets make the check ignore order and repeats once the lengths agree, e.g. {A,A,B}
        // against {A,B,B} matches, while {A,A} against {A,B} does not.
        HashSet<Signature> set1 = new HashSet<Signature>();
        for (Signature sig : s1)
        {
            set1.add(sig);
        }
        HashSet<Signature> set2 = new HashSet<Signature>();
        for (Signature sig : s2)
        {
            set2.add(sig);
        }
        // Make sure both sets contain the same signatures.
        if (set1.equals(set2))
        {
            return 0;
        }
        return -3;
    }

    /**
     * 老的插件是否已存在
     * 
     * @param apkName apk包名
     * @param oldPluginVersion 老插件版本号
     * 
     * @return 插件是否存在
     */
    public static boolean isOldApkExist(String apkName, String oldPluginVersion)
    {
        String fullPluginPath = PluginConfig.getInstalledPluginPath(apkName, oldPluginVersion);
        File file = new File(fullPluginPath);
        String trashFullPath = PluginConfig.getTrashPluginPath(apkName, oldPluginVersion);
        File fileTrash = new File(trashFullPath);
        // The old version counts as present if its APK sits in either the installed location or
        // the trash location.
        return file.exists() || fileTrash.exists();
    }

    /**
     * validate if the plugin file is complete 如果返回错误码，则说明插件文件不通过，需要重新下载
     * 
     * @param apkName
     * @return 错误码，成功则为null
     */
    public static String validatePluginFile(String apkName, long size, String md5, String patchMd5)
    {
        File pluginfile = new File(PluginConfig.getFullSavePluginPath(apkName));
        File patchFile = new File(PluginConfig.getPluginPatchPath(apkName));
        OnLineInstance plugin;

        // A complete APK takes priority. If it exists but fails the size and MD5 check, the patch
        // is not tried and the generic failure code is returned.
        if (pluginfile.exists())
        {
            if (VerifyUtils.verifyApk(pluginfile.getAbsolutePath(), size, md5))
            {
                return null;
            }
        }
        else if (patchFile.exists())
        {
            // The patch applies to the second-highest known version, so that version's APK must be
            // on disk for the patch to be usable.
            plugin = PluginController.getInstance().getSecondHighestVersionInstance(apkName);
            if (plugin != null && isOldApkExist(apkName, plugin.plugin_ver))
            {
                // 如果旧版本插件存在，就开始校验patch文件
                return validatePluginPatchFile(patchFile, patchMd5);
            }
            else
            {
                // 插件文件不存在，但是patch文件存在，可以认为是下载没有完全成功的文件
                PluginDebugLog.downloadLog(TAG, "validatePluginFile: patch file exist, plugin file not exist");
                return "downloaded_plugin_old_file_not_pass_validate";
            }

        }
        else
        {
            // 如果dl和patch文件都不存在，则下载没有成功
            plugin = PluginController.getInstance().getInstalledInstance(apkName);
            String oldPluginVersion = null;
            if (plugin != null)
            {
                oldPluginVersion = plugin.plugin_ver;
            }
            // Only logs whether the installed APK exists, to help trace the absent download; the
            // result is the same failure code.
            PluginDebugLog.downloadLog(TAG,
                    "validatePluginFile: download dl and patch file not found , Apk file : " + new File(PluginConfig.getInstalledPluginPath(apkName, oldPluginVersion)).exists());
        }

        return "downloaded_plugin_file_not_pass_validate";
    }

    private static String validatePluginPatchFile(File destFile, String md5)
    {
        // The hex digests are compared ignoring case, so upper-case and lower-case MD5 strings
        // both match.
        if (md5.equalsIgnoreCase(MD5Algorithm.md5(destFile)))
        {
            return null;
        }
        PluginDebugLog.downloadLog(TAG, "validatePluginPatchFile: patch MD5 failure");
        return "downloaded_plugin_patch_file_not_pass_validate";
    }

    /**
     * 认证插件包证书和宿主证书是否匹配
     *
     * @return
     */
    private static boolean verifyCert(boolean shouldVerifyCert, Context context, String apkPath)
    {
        // debug包的证书和正式包不同，所以在debug打开的时候，跳过校验
        if(shouldVerifyCert && !PluginDebugLog.isDebug()) {

            // 校验插件APK证书问题，获取宿主app的证书
            Signature[] mAppSignatures = null;
            // Any failure to read the host's package info counts as a mismatch and returns false.
            try {
                PackageInfo appInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (appInfo == null) {
                    return false;
                }
                mAppSignatures = appInfo.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            if (mAppSignatures == null) {
                //获取宿主app证书失败
                return false;
            }

            // 校验插件APK证书问题，获取下载插件的证书
            PackageInfo pluginInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_SIGNATURES);
            // An archive that PackageManager cannot parse yields null and is rejected.
            if (pluginInfo == null) {
                //获取插件包的PackageInfo失败
                return false;
            }

            // 认证插件包证书和宿主证书是否匹配
            return compareSignatures(mAppSignatures, pluginInfo.signatures) == PackageManager.SIGNATURE_MATCH;
        }
        // Reached only when verification was not requested or debug mode is on.
        return true;
    }
}
