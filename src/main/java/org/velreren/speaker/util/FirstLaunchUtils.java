/*
 * Records install and upgrade times in shared preferences by comparing the current client version
 * with the version stored at the last recorded launch. A first install writes the install time,
 * the update time and the version. A later launch clears the first-install and new-user flags, and
 * only when the version has changed does it refresh the update time and the stored version. Times
 * are stored in seconds.
 */
package org.velreren.speaker.util;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class FirstLaunchUtils {

    //首次启动判定
    public static void recordFirstLaunch(Context context, boolean isPull) {
        String currentClientVersion = QyContext.getClientVersion(context);
        // When no version is available nothing is written, so a later call that can read the
        // version may still be treated as the first install.
        if (StringUtils.isEmpty(currentClientVersion)) {  //clientVersion信息未读取到降级
            return;
        }
        String lastVersion = SharedPreferencesFactory.get(context, "checkUpdateTime_versioncode", "");
        if (StringUtils.isEmpty(lastVersion)) { //sp不存，首装
            DebugLog.log("FirstLaunchUtils", "new install:empty,fromPull:" + isPull);
            SharedPreferencesFactory.set(context, "checkUpdateTime_its", System.currentTimeMillis() / 1000);
            SharedPreferencesFactory.set(context, "checkUpdateTime_uts", System.currentTimeMillis() / 1000);  //首次写入时，该字段与首次装时间时间一致
            SharedPreferencesFactory.set(context, "checkUpdateTime_versioncode", currentClientVersion); //首次写入时，一起写入装时版本号
        } else { //非首装
            SharedPreferencesFactory.set(context, "launch_first_install", false);
            SharedPreferencesFactory.set(context, "RECOMMEND_REFRESH_IS_NEW_USER", false);
            // For example, stored 1.0 with current 1.1 takes the upgrade branch; stored 1.1 with
            // current 1.1 changes only the two flags.
            if (!currentClientVersion.equals(lastVersion)) {  //非首装，但android版本号有变，认为是升级装
                DebugLog.log("FirstLaunchUtils", "upgrade install:" + lastVersion + ",fromPull:" + isPull);
                SharedPreferencesFactory.set(context, "checkUpdateTime_uts", System.currentTimeMillis() / 1000);
                SharedPreferencesFactory.set(context, "checkUpdateTime_versioncode", currentClientVersion); //校准（升级装时）版本号
            } else {  //非首装，android版本号无变化，不是升级装
                DebugLog.log("FirstLaunchUtils", "upgrade install:" + lastVersion + ",fromPull:" + isPull + ",donot set launch time");
            }
        }
    }

}
