/*
 * Chooses and stores the playback bit rate for the main and feed players. Reads go through
 * getSavedCodeRate. Type 2 uses the feed preference, falling back to a mobile-first or
 * network-based default. Other types take the speaker utility's current rate, and the album-aware
 * overload may replace two specific rates with the result of getZqyhRate. Writes go through
 * saveCurrentRateType, which stores the rate per player type, updates the album cache that
 * getZqyhRate consults under policy 2, and then reports the rate to PlayRateJudge.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import app.player.bridge.PlayerPolicyBridge;
import app.player.bridge.PlayerTrafficHelper;
import network.NetworkUtils;
import passport.VipStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.tools.PreloadCache;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.SpeakerRateUtils;
import player.rate.PlayRateJudge;

public class QYPlayerRateUtils {
    private static final String TAG = "{QYPlayerRateUtils}";

    public static final String USER_DATA_CURRENT_RATE_TYPE = "USER_DATA_CURRENT_DATA_RATE_TYPE";
    public static final String FEED_USER_DATA_CURRENT_RATE_TYPE = "FEED_USER_DATA_CURRENT_DATA_RATE_TYPE";
    public static final String ENABLE_PLAYER_HDR_TYPE = "enable_player_hdr_type";
    public static final String PLAYER_RATE_HDR_TYPE = "qiyi_player_rate_hdr_type";

    public static final int PLAYER_RATE_HDR_MAX = -2;
    public static final int PLAYER_1080_HIGH_FRAME = -4;

    public static final int PLAYER_RATE_ZERO = 0;

    /**
     * The source of the saved rate for every player type other than 2.
     */
    public static class DefaultRateProvider {
        public static int getDefaultRate(Context context) {
            return SpeakerRateUtils.getCurrentRate(context);
        }
    }
    /**
     * Holds album IDs saved at rate 2048 under policy 2, capped at 20 entries. getZqyhRate treats
     * an album found here as already played.
     */
    public static PreloadCache<String, String> sLruCache = new PreloadCache<>(20);

    public static void clearZqyhRecords() {
        if (sLruCache != null) {
            sLruCache.clear();
        }
    }
    /**
     * 获取保存的用户码率
     *
     * @param context
     * @param player_type
     * @return
     */
    public static int getSavedCodeRate(Context context, int player_type) {
        // A null context short-circuits to 8 before any lookup.
        if (context == null) {
            return 8;
        }

        if (player_type == 2) {
            return getFeedPlayerSavedRate(context);
        }

        return DefaultRateProvider.getDefaultRate(context);
    }

    public static int getSavedCodeRate(Context context, int player_type, String albumId) {
        if (context == null) {
            return 8;
        }

        if (player_type == 2) {
            return getFeedPlayerSavedRate(context);
        }

        int ratePlay = DefaultRateProvider.getDefaultRate(context);
        // Only these two rates pass through getZqyhRate. Example: default -2 under policy 1
        // becomes 512.
        if (ratePlay == PLAYER_RATE_HDR_MAX || ratePlay == 2048) {
            ratePlay = getZqyhRate(ratePlay, albumId);
        }

        return ratePlay;
    }

    @Deprecated
    public static int getPlayerRateHDRType() {
        // The HDR type is returned only when the enable flag is exactly 1 and the VIP rate is
        // supported. Otherwise the result is -1, the same as an unset stored value.
        int hdrOpen = SharedPreferencesFactory.get(QyContext.getAppContext(), ENABLE_PLAYER_HDR_TYPE, 0);
        boolean isEnableHDR = hdrOpen == 1;
        boolean supportVipRate = VipStatus.isVipRateSupported();

        if (!isEnableHDR || !supportVipRate) {
            return -1;
        }

        return SharedPreferencesFactory.get(QyContext.getAppContext(), PLAYER_RATE_HDR_TYPE, -1);
    }

    @Deprecated
    public static void savePlayerRateHDRType(int type) {
        int hdrOpen = SharedPreferencesFactory.get(QyContext.getAppContext(), ENABLE_PLAYER_HDR_TYPE, 0);
        boolean isEnableHDR = hdrOpen == 1;
        boolean supportVipRate = VipStatus.isVipRateSupported();

        // Uses the same gate as getPlayerRateHDRType, so a save made while disabled is dropped
        // rather than kept for later.
        if (!isEnableHDR || !supportVipRate) {
            return;
        }
        SharedPreferencesFactory.set(QyContext.getAppContext(), PLAYER_RATE_HDR_TYPE, type);
    }

    /**获取移动网络优先策略下的默认清晰度*/
    private static int getMobileFirstRate() {
        // Any of these six VIP kinds gets 512; everyone else gets 16.
        if (VipStatus.isGoldVip() || VipStatus.isPlatinumVip()
            || VipStatus.isDiamondVip() || VipStatus.isStudentVip() 
            || VipStatus.isLiteVip() || VipStatus.isSportsVip()) {
            return 512;
        }

        return 16;
    }

    /**
     * 获取保存的码率
     * @return
     */
    private static int getNormalPlayerSavedRate(Context context) {
        int ratePlay = SharedPreferencesFactory.get(context, USER_DATA_CURRENT_RATE_TYPE, -1);

        // -1 is the lookup default, so it means there is no saved choice. The default then depends
        // on the mobile-first policy.
        if (ratePlay == -1) {
            if(PlayerPolicyBridge.isMobileFirstPolicy()){
                ratePlay = getMobileFirstRate();
            } else {
                ratePlay = getNormalPlayerDefaultRate(context);
            }
        }

        // These four rates are replaced by 8 when the saver rate is unsupported, even when they
        // came from a default.
        if ((ratePlay == 128
            || ratePlay == 1
            || ratePlay == 4
            || ratePlay == 32) && !PlayerPolicyBridge.isSupportSaverRate()) {
            ratePlay = 8;
        }

        return ratePlay;
    }

    private static int getFeedPlayerSavedRate(Context context) {
        int ratePlay = SharedPreferencesFactory.get(context, FEED_USER_DATA_CURRENT_RATE_TYPE, -1);



        if (ratePlay == -1) {
            if(PlayerPolicyBridge.isMobileFirstPolicy()){
                ratePlay = getMobileFirstRate();
            }else {
                ratePlay = getFeedPlayerDefaultRate(context);
            }
        }

        // Unlike the normal path, only rate 4 is downgraded to 8 here.
        if (ratePlay == 4
            && !PlayerPolicyBridge.isSupportSaverRate()) {
            ratePlay = 8;
        }

        return ratePlay;
    }

    /**
     * Policy 1 forces 512 on every call. Policy 2 forces 512 only when the album ID is empty or
     * not yet in sLruCache. Any other policy, or a cached album under policy 2, returns hdrRate
     * unchanged. Example: under policy 2, album "a" not cached gives 512; after a 2048 save for
     * "a", the call gives hdrRate.
     */
    public static int getZqyhRate(int hdrRate, String albumId) {
        //每次都走高质画质
        if (PlayerPolicyBridge.getZqyhRatePolicy() == 1) {
            return 512;
        } else if (PlayerPolicyBridge.getZqyhRatePolicy() == 2) {
            //首次播放走高质画质
            if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(sLruCache.get(albumId))) {
                return 512;
            }
        }

        return hdrRate;
    }

    public static void saveCurrentRateType(Context context, int player_type, PlayerRate rate) {
        if (player_type == 2) {
            saveFeedPlayerRateType(context, rate);
        } else {
            saveNormalPlayerRateType(context, rate);
        }

        PlayRateJudge.onPlayRate(rate);
    }

    private static void saveFeedPlayerRateType(Context context, PlayerRate rate) {
        // A null rate returns without storing anything.
        if (rate == null) {
            return;
        }
        int rateType = rate.getRate();

        SharedPreferencesFactory.set(context, FEED_USER_DATA_CURRENT_RATE_TYPE, rateType, true);
    }

    private static void saveNormalPlayerRateType(Context context, PlayerRate rate) {
        int rateType = rate.getRate();

        SharedPreferencesFactory.set(context, USER_DATA_CURRENT_RATE_TYPE, rateType, true);
    }

    public static void saveCurrentRateType(Context context, int player_type, PlayerRate rate, String albumid) {
        if (player_type == 2) {
            saveFeedPlayerRateType(context, rate);
        } else {
            // A rate other than 2048 is always stored. Under policy 2 it also empties the album
            // cache, so every album counts as unplayed again.
            if (rate.getRate() != 2048) {
                saveNormalPlayerRateType(context, rate);
                if (PlayerPolicyBridge.getZqyhRatePolicy() == 2) {
                    sLruCache.clear();
                }
            } else {
                // At 2048 the rate is stored unless policy 1 is active. Under policy 2 the album
                // is recorded, so its next play keeps hdrRate instead of 512.
                if (PlayerPolicyBridge.getZqyhRatePolicy() != 1) {
                    saveNormalPlayerRateType(context, rate);
                }
                if (PlayerPolicyBridge.getZqyhRatePolicy() == 2 && !TextUtils.isEmpty(albumid)) {
                    sLruCache.put(albumid, albumid);
                }
            }
        }

        PlayRateJudge.onPlayRate(rate);
    }

    private static int getNormalPlayerDefaultRate(Context context) {
        String key = "default_definition_wifi";
        // The wifi default is read first. If it equals the data default, the network check is
        // skipped because either key gives the same value.
        int ratePlay = SharedPrefUtil.getIntFromSp(context, key, 8, "qy_media_player_sp");

        if (ratePlay != SharedPrefUtil.getIntFromSp(context, "default_definition_data", 8, "qy_media_player_sp")) {
            boolean isDataNetwork = NetworkUtils.isMobileNetwork(QyContext.getAppContext());
            boolean isOnceOrFlowFree = false;
            if (isDataNetwork) {
                isOnceOrFlowFree = PlayerTrafficHelper.isMobileFlowAvailable();
            }

            // The wifi key is used off mobile data, or on mobile data when flow is available. Only
            // mobile data without available flow uses the data key. Example: wifi 512, data 16, on
            // mobile without flow gives 16.
            if (!isDataNetwork || (isDataNetwork && isOnceOrFlowFree)) {
                key = "default_definition_wifi";
            } else {
                key = "default_definition_data";
            }
            ratePlay = SharedPrefUtil.getIntFromSp(context, key, 8, "qy_media_player_sp");
        }

        return ratePlay;
    }

    private static int getFeedPlayerDefaultRate(Context context) {
        String key = "feed_definition_wifi";
        // Uses the same logic as the normal default, but with feed keys in the default preference
        // file.
        int ratePlay = SharedPreferencesFactory.get(context, key, 8);

        if (ratePlay != SharedPreferencesFactory.get(context, "feed_definition_data", 8)) {
            boolean isDataNetwork = NetworkUtils.isMobileNetwork(QyContext.getAppContext());
            boolean isOnceOrFlowFree = false;
            if (isDataNetwork) {
                isOnceOrFlowFree = PlayerTrafficHelper.isMobileFlowAvailable();
            }

            if (!isDataNetwork || (isDataNetwork && isOnceOrFlowFree)) {
                key = "feed_definition_wifi";
            } else {
                key = "feed_definition_data";
            }
            ratePlay = SharedPreferencesFactory.get(context, key, 8);
        }

        return ratePlay;
    }
}
