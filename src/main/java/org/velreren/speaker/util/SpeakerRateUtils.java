/*
 * Picks the playback rate type to use. getDefaultRate reads a configured default that may differ
 * for logged-in VIP users. getCurrentRate prefers the user's stored choice, then a stored default
 * for the current network, then getDefaultRate, with 8 as the final fallback.
 */
package org.velreren.speaker.util;

import android.content.Context;

import gy.NetworkUtils;
import app.player.bridge.PlayerPolicyBridge;
import app.player.bridge.PlayerTrafficHelper;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import user.UserManager;

import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

public class SpeakerRateUtils {

    /**
     * 获取用户设置的默认播放码率
     */
    public static int getDefaultRate() {
        String rateString = SpeakerConfigUtils.getPlayerDefaultRate();
        int defaultRate = -1;
        if (rateString != null) {
            try {
                // The config holds either one value for everyone or two values split by '|', the
                // second being for logged-in VIP users; for example, "4|16" gives 16 to a VIP and
                // 4 to others. Three or more parts set nothing.
                String[] rates = rateString.split("\\|");
                if (rates.length == 1) {
                    defaultRate = Integer.parseInt(rates[0]);
                } else if (rates.length == 2) {
                    if (UserManager.isLogin() && UserManager.isVip()) {
                        defaultRate = Integer.parseInt(rates[1]);
                    } else {
                        defaultRate = Integer.parseInt(rates[0]);
                    }
                }
            } catch (Exception ex) {
                if (DebugLog.isDebug()) {
                    ex.printStackTrace();
                }
            }
        }
        // This covers a missing config, a parse failure, more than two parts and negative values;
        // for example, "abc" ends up as 8.
        if (defaultRate < 0) {
            defaultRate = 8;
        }
        DebugLog.info("SpeakerRateUtils", "Default Rate is: " + defaultRate);
        return defaultRate;
    }

    /**
     * 获取当前可用码率
     */
    public static int getCurrentRate(Context context) {
        boolean isMobileNetWork = NetworkUtils.isMobileNetwork(QyContext.getAppContext());

        //联网状态下，可用流量
        boolean isMobileFlowAvailable = false;
        if (isMobileNetWork && PlayerTrafficHelper.isMobileFlowAvailable()) {
            isMobileFlowAvailable = true;
        }
        //sp移动网络播放的播放清晰度
        int dataType = -1;
        dataType = SharedPreferencesFactory.get(context, "USER_DATA_CURRENT_DATA_RATE_TYPE", dataType);
        if (dataType == -1) {
            String keyString = "default_definition_wifi";
            // The data-plan key is read only on a mobile network without available mobile flow;
            // wifi, and mobile with flow, both read the wifi key.
            if (isMobileNetWork && !isMobileFlowAvailable) {
                keyString = "default_definition_data";
            }
            dataType = SharedPrefUtil.getIntFromSp(context, keyString, getDefaultRate(), "qy_media_player_sp");
        }
        // Type 4 is replaced by 8 unless the player policy supports it, so a stored 4 can come
        // back as 8.
        if (dataType == 4 && !PlayerPolicyBridge.isSupportSaverRate()) {
            dataType = 8;
        }
        if (dataType == -1) {
            dataType = 8;
        }

        return dataType;
    }
}
