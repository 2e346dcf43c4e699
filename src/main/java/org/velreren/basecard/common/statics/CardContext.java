/*
 * Gives card code one static entry point to the host app: most methods forward to the current
 * CardEnvironment, which starts as a DefaultCardEnvironment and is replaced when putConfig
 * receives a config that is itself a CardEnvironment. Other CardConfig2 objects are stored by name
 * in a concurrent map, read back with obtainConfig and dropped with removeConfig. Alongside this
 * it caches the Context, a lazily built ResourcesTool and the low-device flag, and holds the
 * theme, video context, guard and CSS debug switch that outside code sets. The ResourcesTool is
 * built once from whatever getContext returns at that moment and is not rebuilt when a later
 * putConfig swaps the environment.
 */
package org.velreren.basecard.common.statics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.device.DeviceUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.video.utils.CardVideoContext;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.basecard.common.config.CardConfig2;
import org.velreren.basecard.common.config.CardEnvironment;
import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.eventbus.MessageEventBusManagerUtil;
import org.velreren.basecard.common.skin.CardSkinUtil;
import org.velreren.basecard.common.utils.ActionHandler;
import org.velreren.basecard.common.utils.CardContextGuard;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.interfaces.service.CollectionUtil;
import org.velreren.basecard.common.interfaces.service.UserUtil;
import org.velreren.basecard.common.share.ShareUtil;

/**
 * 运行时环境工具类
 */
public final class CardContext {
    private CardContext() {}

    /**
     * Keyed by CardConfig2.name(); configs that are CardEnvironment instances never land here,
     * they replace cardEnvironment instead.
     */
    private static ConcurrentHashMap<String, CardConfig2> configs = new ConcurrentHashMap<>();
    private static CardContextGuard cardContextGuard;
    /**
     * Cached copy of the environment's context; putConfig overwrites it when a new environment
     * arrives, and getContext fills it if it is still null.
     */
    private static Context sContext;
    private static volatile ResourcesTool resourcesTool;
    private static boolean lowDeviceChecked;
    private static boolean lowDevice;
    /**
     * Starts with a default so every forwarding method works before the app calls putConfig.
     */
    private static CardEnvironment cardEnvironment = new DefaultCardEnvironment();
    /**
     * Null until setTheme is called, and while null isDarkMode is false.
     */
    private static String theme;
    private static boolean cssDebugToolEnabled = false;

    public static String appendLocalParams(String url) {
        return cardEnvironment.appendLocalParams(url);
    }

    public static NetworkStatus currentNetwork() {
        return cardEnvironment.currentNetwork();
    }

    public static ActionHandler getActionHandler(String action) {
        return cardEnvironment.getActionHandler(action);
    }

    public static String getAppVersionCode() {
        return cardEnvironment.getAppVersionCode();
    }

    public static String getAppVersionName() {
        return cardEnvironment.getAppVersionName();
    }

    public static CardContextGuard getCardContextGuard() {
        return cardContextGuard;
    }

    public static CardSkinUtil getCardSkinUtil() {
        return cardEnvironment.getCardSkinUtil();
    }

    public static CollectionUtil getCollectionUtil() {
        return cardEnvironment.getCollectionUtil();
    }

    public static Context getContext() {
        // If the environment returns null the cache stays null and the next call asks again.
        if (sContext == null) {
            sContext = cardEnvironment.getContext();
        }
        return sContext;
    }

    public static String getDNIcon(String iconUrl) {
        // The current dark-mode state is passed with the url, so each lookup receives the theme
        // last given to setTheme.
        return cardEnvironment.getDNIcon(iconUrl, isDarkMode());
    }

    public static String getDynamicIcon(String iconUrl) {
        return cardEnvironment.getDynamicIcon(iconUrl);
    }

    public static EmotionUtil getEmotionUtil() {
        return cardEnvironment.getEmotionUtil();
    }

    public static MessageEventBusManagerUtil getMessageEventBusManagerUtil() {
        return cardEnvironment.getMessageEventBusManagerUtil();
    }

    public static ResourcesTool getResourcesTool() {
        // Double-checked locking: the unlocked check skips the lock once the tool exists, the
        // second check inside the lock stops two threads from both constructing one, and the
        // volatile field makes the finished object visible to other threads.
        if (null == resourcesTool) {
            synchronized (CardContext.class) {
                if (null == resourcesTool) {
                    resourcesTool = new ResourcesTool(getContext());
                }
            }
        }
        return resourcesTool;
    }

    public static ShareUtil getShareUtil() {
        return cardEnvironment.getShareUtil();
    }

    /**
     * The video factory and error-code fetcher of the card videos, set by the app at start.
     */
    private static volatile CardVideoContext sCardVideoContext;

    public static CardVideoContext getCardVideoContext() {
        return sCardVideoContext;
    }

    /**
     * The field is volatile, so a value set on one thread is seen by reads on others without
     * locking.
     */
    public static void setCardVideoContext(CardVideoContext cardVideoContext) {
        sCardVideoContext = cardVideoContext;
    }

    public static IFlowUIUtil getFlowUIUtil() {
        return cardEnvironment.getFlowUIUtil();
    }

    public static IDanmakuUtil getDanmaKuUtil() {
        return cardEnvironment.getDanmaKuUtil();
    }

    public static boolean isSystemCore() {
        return cardEnvironment.isSystemCore();
    }

    public static boolean isDanmakuEnable(String cid) {
        return cardEnvironment.isDanmakuEnable(cid);
    }

    public static String getTheme() {
        return theme;
    }

    public static long getTimeStamp() {
        return ConfigUtils.getConfigChangeTimeStamp();
    }

    public static UserUtil getUserUtil() {
        return cardEnvironment.getUserUtil();
    }

    public static boolean hasInitSensorPermission() {
        return cardEnvironment.hasInitSensorPermission();
    }

    public static void initSensorPermission() {
        cardEnvironment.initSensorPermission();
    }

    public static boolean isCssDebugToolEnable() {
        return cssDebugToolEnabled;
    }

    public static boolean isDarkMode() {
        // Only the exact lowercase string "dark" counts; a null or any other theme gives false.
        return "dark".equals(getTheme());
    }

    public static boolean isDebug() {
        return (null != cardEnvironment) && cardEnvironment.isDebug();
    }

    public static boolean isFloatBack() {
        return CardFloatUtil.isFloatBack();
    }

    public static boolean isHotLaunch() {
        return cardEnvironment.isHotLaunch();
    }

    public static boolean isInMultiWindowMode() {
        return cardEnvironment.isInMultiWindowMode();
    }

    public static boolean isLogin() {
        return cardEnvironment.getUserUtil().isLogin();
    }

    public static boolean isLowDevice() {
        // The grading config is read once and the result cached, so later changes to it are not
        // seen; a missing "low-device" key gives false.
        if (!lowDeviceChecked) {
            lowDevice = com.iqiyi.device.grading.DeviceGrading.getBizConfig("fluency").valueBool("low-device", false);
            lowDeviceChecked = true;
        }
        return lowDevice;
    }

    private static boolean isLowMem(Context context, int minExtraThreshold) {
        // A threshold of zero or less turns the memory check off.
        if (minExtraThreshold <= 0) {
            return false;
        }
        final long totalMemory = DeviceUtils.getTotalMemory(context);
        // A total of 0 is treated as unknown memory, not as low memory.
        if (totalMemory == 0) {
            return false;
        }
        // Compared directly, so the threshold must be in the same unit DeviceUtils.getTotalMemory
        // returns.
        return totalMemory <= minExtraThreshold;
    }

    private static boolean isLowSdk(int minSdkThreshold) {
        if (minSdkThreshold <= 0) {
            return false;
        }
        // Inclusive: with a threshold of 23, a device on API 23 counts as low and one on API 24
        // does not.
        return Build.VERSION.SDK_INT <= minSdkThreshold;
    }

    private static boolean isLowSpecificationDevice(Context context, int minSdkThreshold, int minExtraThreshold) {
        // Both checks must hold, so a non-positive value for either threshold makes the result
        // false.
        return isLowSdk(minSdkThreshold) && isLowMem(context, minExtraThreshold);
    }

    public static boolean isQiyiPackage() {
        return cardEnvironment.isQiyiPackage();
    }

    public static boolean isScreenOn(Activity context) {
        return cardEnvironment.isScreenOnByPlayer(context);
    }

    public static boolean isSimpleChinese() {
        return cardEnvironment.isSimpleChinese();
    }

    public static boolean isTaiwan() {
        return cardEnvironment.isTaiwan();
    }

    public static boolean isVip() {
        return cardEnvironment.getUserUtil().isVip();
    }

    public static boolean isVipForTrafficBusiness() {
        return cardEnvironment.getUserUtil().isVipForTrafficBusiness();
    }

    public static <T extends CardConfig2> T obtainConfig(String name) {
        // Returns null for an empty name, an empty store or a name that was never put.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (CollectionUtils.isEmpty(configs)) {
            return null;
        }
        // Unchecked cast: if the stored config is not the caller's T, the ClassCastException
        // appears where the result is assigned, not here.
        return (T) configs.get(name);
    }

    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        cardEnvironment.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public static void onNetworkChanged(NetworkStatus network) {
        cardEnvironment.onNetworkChanged(network);
    }

    public static boolean putConfig(CardConfig2 config) {
        // Null configs and configs whose name() is empty are rejected with false and change
        // nothing.
        if (config == null) {
            return false;
        }
        if (TextUtils.isEmpty(config.name())) {
            return false;
        }

        // An environment is not stored by name; it replaces the current one and refreshes the
        // cached context so getContext follows the new environment.
        if (config instanceof CardEnvironment) {
            cardEnvironment = (CardEnvironment) config;
            sContext = cardEnvironment.getContext();
        } else {
            // A config with the same name as an existing one replaces it.
            configs.put(config.name(), config);
        }
        return true;
    }

    public static ActionHandler registerActionHandler(String action, ActionHandler handler) {
        return cardEnvironment.registerActionHandler(action, handler);
    }

    public static boolean removeConfig(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (CollectionUtils.isEmpty(configs)) {
            return false;
        }
        // True only when something was actually stored under the name.
        final CardConfig2 config = configs.remove(name);
        return config != null;
    }

    public static boolean restoreStyleOnRender() {
        return cardEnvironment.restoreStyleOnRender();
    }

    public static void setCardContextGuard(CardContextGuard cardContextGuard) {
        CardContext.cardContextGuard = cardContextGuard;
    }

    public static void setCssDebugToolEnable(final boolean enable) {
        cssDebugToolEnabled = enable;
    }

    public static void setTheme(String theme) {
        CardContext.theme = theme;
    }

    public static ActionHandler unregisterActionHandler(String action) {
        return cardEnvironment.unregisterActionHandler(action);
    }
}
