/*
 * Reads and writes player settings kept mostly in shared preferences. These cover auto bit-rate
 * mode per player type, the IQHimero switching and enable flags, scale type, mute and ad silence,
 * and stored download paths. Scale type is global in preferences but kept per video in an
 * in-memory registry. Player type 1 uses the main keys and any other type uses the feed keys. The
 * default for auto-rate combines the user-changed flag written by setRateChangeStatus with policy
 * checks from the player policy bridge.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import app.player.bridge.PlayerPolicyBridge;
import passport.VipStatus;
import com.velreren.baselib.utils.StringUtils2;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;

import java.io.File;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 存取一些SharedPreferences数据
 */
public class PlayerSPUtility {

    /**
     * The key and the preference file name that getOlStAuth uses to read the online state.
     */
    private static final String USER_ONLINE_STATE_PREFIX = "user_online_state_prefix";
    private static final String ONLINE_DEFAULT_SP = "online_default_sp";

    /**
     * 保存自动码率模式
     */
    public static void saveAutoRateMode(boolean isAutoMode, int player_type) {
        // Only type 1 selects the main key. Every other value, not just 2, writes the feed key.
        if (player_type == 1) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), "SAVE_AUTO_RATE_MODE_STATE", isAutoMode, true);
        } else {
            SharedPreferencesFactory.set(QyContext.getAppContext(), "FEED_SAVE_AUTO_RATE_MODE_STATE", isAutoMode, true);
        }
    }

    /**
     * 是否当前处于正在切换IQHIMERO的状态
     *
     * @return
     */
    public static boolean isChangingIQHimeroMode() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SAVE_CHANGEING_IO_HIMERO_STATE", false);
    }


    /**
     * 是否将自动码率模块默认打开
     * @return
     */
    public static boolean isSupportOpenAutoRateByDefault(int player_type) {
        //只要用户改变过码率设置即为不需要打开自动码率模 式
        if (isRateChangedByUser(player_type)) {
            return false;
        }
        //判断是否是在地化网络优先策略
        if (PlayerPolicyBridge.isMobileFirstPolicy()) {
            return false;
        }
        // This line is reached only when the user never changed the rate and mobile-first policy
        // is off. The bridge then decides per player type.
        return PlayerPolicyBridge.isSupportMobileAutoMode(player_type);
    }

    /**
     * 获取当前自动码率模式
     * @return
     */
    public static boolean getAutoRateMode() {
        // The main player's (player type 1) mode.
        return getAutoRateMode(1);
    }

    /** Saves the main player's (player type 1) mode. */
    public static void saveAutoRateMode(boolean isAutoMode) {
        saveAutoRateMode(isAutoMode, 1);
    }

    public static boolean getAutoRateMode(int player_type) {
        // Mirrors saveAutoRateMode: type 1 reads the main key and any other type reads the feed
        // key, both defaulting to false.
        if (player_type == 1) {
            return SharedPreferencesFactory.get(QyContext.getAppContext(), "SAVE_AUTO_RATE_MODE_STATE", false);
        } else {
            return SharedPreferencesFactory.get(QyContext.getAppContext(), "FEED_SAVE_AUTO_RATE_MODE_STATE", false);
        }
    }

    /**
     * 保存当前正在切换IQHIMERO的状态
     *
     * @param isSwitching
     */
    public static void saveChangingIQHimeroMode(boolean isSwitching) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "SAVE_CHANGEING_IO_HIMERO_STATE", isSwitching, true);
    }

    /**
     * 是否已经开启IQHimero模型提升
     * @return
     */
    public static boolean isIQHimeroMode() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SAVE_OPEN_IO_HIMERO_STATE", false);
    }

    /**
     * 保存是否开启IQHimero模型提升
     *
     * @param isDefault
     */
    public static void saveIQHimeroMode(boolean isDefault) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "SAVE_OPEN_IO_HIMERO_STATE", isDefault, true);
    }

    /**
     * 获取指定视频的缩放模式
     *
     * @param tvid
     * @return
     */
    public static int getCurrentScaleType(String tvid) {
        // Per-video scale is kept in IntMapRegistry, keyed by tvid, rather than in shared
        // preferences. The result for an unknown tvid is whatever that registry returns.
        return IntMapRegistry.getInstance().get(tvid);
    }

    /**
     * 保存缩放状态
     * @param scaleType
     */
    public static void saveCurrentScaleType(String tvid, int scaleType) {
        IntMapRegistry.getInstance().put(tvid, scaleType);
    }

    /**
     * 获取当前的缩放模式
     * @return
     */
    public static int getCurrentScaleType() {
        // The global scale type, 0 when never saved. It is separate from the per-video values
        // above.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_VIDEO_SCALE_TYPE", 0);
    }

    /**
     * 保存缩放状态
     * @param scaleType
     */
    public static void saveCurrentScaleType(int scaleType) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_VIDEO_SCALE_TYPE", scaleType, true);
    }


    /**
     * 设置用户改过码率模式的状态
     */
    public static void setRateChangeStatus(){
        // This only ever writes true, and no method here resets it. Once set,
        // isSupportOpenAutoRateByDefault returns false from then on.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "rate_change_by_user", true, true);
    }

    /** Whether the user ever changed the rate mode, as setRateChangeStatus records it. */
    public static boolean isRateChangedByUser(int playerType) {
        // One key is shared by all player types.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "rate_change_by_user", false);
    }

    /**
     * 获取下载应用的路径，文件不存在时返回空
     *
     * @param packageName
     * @return
     */
    public static String getDownLoadAppPath(Context context, String packageName) {
        // The package name itself is the preference key that holds the path.
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String downloadPath = "";
        // Any exception from the read is printed and treated as no path.
        try {
            downloadPath = SharedPreferencesFactory.get(context, packageName, "");
        } catch (Exception e) {
            e.printStackTrace();
            downloadPath = "";
        }
        // A stored path is returned only if the file still exists; otherwise the result is an
        // empty string.
        if (TextUtils.isEmpty(downloadPath) == false) {
            File file = new File(downloadPath);
            if (file.exists() == false) {
                downloadPath = "";
            }
        }

        return downloadPath;
    }

    /**
     * 获取离线包的地址
     *
     * @param packageName
     * @return
     */
    public static String getPreDownLoadAppPath(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }

        // This is the same lookup as getDownLoadAppPath without the file existence check. A path
        // to a deleted file is still returned.
        String downloadPath = "";
        try {
            downloadPath = SharedPreferencesFactory.get(context, packageName, "");
        } catch (Exception e) {
            e.printStackTrace();
            downloadPath = "";
        }

        return downloadPath;
    }

    /**
     * 设置播放器静音状态
     *
     * @param context
     * @param isMute
     */
    public static void setPlayerMuteStatus(Context context, boolean isMute) {
        SharedPreferencesFactory.set(context, "KEY_PLAYER_MUTE", isMute);
    }

    /**
     * 返回播放器静音状态
     *
     * @param context
     * @return
     */
    public static boolean isPlayerMuteStatus(Context context) {
        return SharedPreferencesFactory.get(context, "KEY_PLAYER_MUTE", false);
    }

    /**
     * 广告语音静音状态
     *
     * @param context
     * @param isAdsSilence
     */
    public static void setAdsSilenceStatus(Context context, boolean isAdsSilence) {
        SharedPreferencesFactory.set(context, "KEY_PLAYER_ADS_SILENCE", isAdsSilence);
    }

    /**
     * 返回广告语音静音状态
     *
     * @param context
     * @return
     */
    public static boolean isAdsSilenceStatus(Context context) {
        return SharedPreferencesFactory.get(context, "KEY_PLAYER_ADS_SILENCE", false);
    }

    /**
     * adapter用户上线状态
     */
    public static String getOlStAuth() {
        // Without a non-empty auth cookie the state is "0". Otherwise the stored int (default 0)
        // from the online_default_sp file is turned into a string, with "0" as the fallback.
        if (!TextUtils.isEmpty(VipStatus.getAuthCookie())) {
            return StringUtils2.toStringOrDefault(SharedPreferencesFactory.get(QyContext.getAppContext(), USER_ONLINE_STATE_PREFIX, 0, ONLINE_DEFAULT_SP), "0");
        }

        return "0";
    }

    public static boolean isHardwareDedoceSwitch() {
        // Hardware decoding counts as on only when the core enables it and policy does not force
        // the soft codec.
        if (PridaViaManager.getInstance().isHardwareDecodeEnabled()) {
            return !PlayerPolicyBridge.isForceUseSoftCodec();
        }

        return false;
    }


}
