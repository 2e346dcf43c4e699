/*
 * Chooses video playback rates with two cached values, one for mobile data in portrait and one for
 * every other case. Each is lazily loaded from CardSwitch, using the stored user choice when
 * positive and the feed default otherwise. setUserChoiceRate writes the stored setting and the
 * matching cache, and also records the short-video rate.
 */
package org.velreren.basecard.common.video.utils;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkUtils;

public final class VideoRatePolicyUtils {

    /**
     * 变量保存用户最后一次手动选择的手机流量清晰度
     * -1表示用户未使用手动切换清晰度功能
     **/
    private static int sUserDefinedDataRate = -1;


    /**
     * 变量保存用户最后一次手动选择的WIFI清晰度
     * -1表示用户未使用手动切换清晰度功能
     **/
    private static int sUserDefinedWifiRate = -1;

    /**
     * Short-video rate, -1 until set; setUserChoiceRate also updates it whatever the network.
     */
    private static int userRate = -1;

    private VideoRatePolicyUtils() {
    }

    public static int getCurrentRate(boolean isLand) {
        NetworkStatus currentNetworkType = CardContext.currentNetwork();
        int rate;

        // Landscape always uses the WiFi value, even on mobile data. A cached value of zero or
        // more is not re-read, so CardSwitch is consulted again only while the value is below
        // zero.
        if (NetworkUtils.isMobileNetwork(currentNetworkType) && !isLand) {
            if (sUserDefinedDataRate < 0) {
                //读取feeds页(横屏短视频页）对2G/3G/4G用户设置的默认播放清晰度
                int srcRate = CardSwitch.getFeedDataRate();
                int targetRate = CardSwitch.getUserDefinedDataRate();
                sUserDefinedDataRate = targetRate > 0 ? targetRate : srcRate;
            }
            rate = sUserDefinedDataRate;
        } else {
            if (sUserDefinedWifiRate < 0) {
                //读取feeds页（横屏短视频页）对WIFI用户设置的默认播放清晰度
                int srcRate = CardSwitch.getFeedWifiRate();
                int targetRate = CardSwitch.getUserDefinedWifiRate();
                sUserDefinedWifiRate = targetRate > 0 ? targetRate : srcRate;
            }
            rate = sUserDefinedWifiRate;
        }
        return rate;
    }

    public static int getShortVideoCurrentRate() {
        return userRate;
    }

    public static void setShortVideoCurrentRate(int rate) {
        userRate = rate;
    }

    public static void setUserChoiceRate(int rate, boolean isLand) {
        // Non-positive rates are ignored, so a choice can never reset a cache to -1.
        if (rate <= 0) {
            return;
        }

        NetworkStatus currentNetworkType = CardContext.currentNetwork();
        if (NetworkUtils.isMobileNetwork(currentNetworkType) && !isLand) {
            CardSwitch.setUserDefinedDataRate(rate);
            sUserDefinedDataRate = rate;
        } else {
            CardSwitch.setUserDefinedWifiRate(rate);
            sUserDefinedWifiRate = rate;
        }

        userRate = rate;
    }
}
