/*
 * Decides whether and how to prompt an upgrade from a PopInfo, and stores the id of the version
 * already prompted in shared preferences under KEY_NEW_UPDATA_VERSION. promoteType reads that same
 * key when needRepeat is true.
 */
package com.velreren.video.speaker.update;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.update.model.PopInfo;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.LogUtils;

public class UpgradePromoteTool {
    /**
     * 判断升级提示的类型
     * 0:不提示升级
     * 1:全量升级
     * 2:智能升级
     */
    public static int promoteType(boolean needRepeat, Context ctx, PopInfo info) {
        // Returns 0 for missing context, data, target version or url. It also returns 0 when
        // needRepeat is set, the type is 1 and the stored id equals the current getApkId result.
        if (ctx == null ||
                info == null ||
                info.fullUpgradeResponse == null ||
                StringUtils.isEmpty(info.fullUpgradeResponse.target_version) ||
                StringUtils.isEmpty(info.fullUpgradeResponse.url) ||
                //同一个版本如果已经提示过了，就不再提示了
                (needRepeat && 1 == info.fullUpgradeResponse.type && info.fullUpgradeResponse.getApkId().equals(SharedPreferencesFactory.get(ctx, "KEY_NEW_UPDATA_VERSION", "")))) {
            return 0;
        }

        // A PopInfo built by NewADDataParser without a smartUpgradeResponse object keeps its
        // default instance with enable 0, which yields 1.
        if (info.smartUpgradeResponse == null ||
                info.smartUpgradeResponse.enable != 1 ||
                StringUtils.isEmpty(info.smartUpgradeResponse.pack_name) ||
                StringUtils.isEmpty(info.smartUpgradeResponse.url)) {
            return 1;
        }
        return 2;
    }

    public static void saveApkId(PopInfo info) {
        if (QyContext.getAppContext() == null) {
            return;
        }
        if (info == null ||
                info.fullUpgradeResponse == null ||
                StringUtils.isEmpty(info.fullUpgradeResponse.target_version)) {
            return;
        }

        // For example, target_version "9.1", md5 "ab" and task "t" store "9.1abt".
        String apkId = info.fullUpgradeResponse.getApkId();
        LogUtils.i("update", "saveApkId:", apkId);
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_NEW_UPDATA_VERSION", apkId);
    }
}
