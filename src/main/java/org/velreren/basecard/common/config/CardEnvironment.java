package org.velreren.basecard.common.config;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.eventbus.MessageEventBusManagerUtil;
import org.velreren.basecard.common.interfaces.service.CollectionUtil;
import org.velreren.basecard.common.interfaces.service.UserUtil;
import org.velreren.basecard.common.share.ShareUtil;
import org.velreren.basecard.common.skin.CardSkinUtil;
import org.velreren.basecard.common.utils.ActionHandler;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;

/**
 * The app the card library runs in, as CardContext sees it: context, network, user, language,
 * window state, the business helpers and the action handlers the app registered.
 */
public interface CardEnvironment extends CardConfig2 {

    Context getContext();

    String appendLocalParams(String url);

    NetworkStatus currentNetwork();

    void onNetworkChanged(NetworkStatus networkStatus);

    String getAppVersionCode();

    String getAppVersionName();

    String getDNIcon(String name, boolean isDark);

    String getDynamicIcon(String name);

    CardSkinUtil getCardSkinUtil();

    CollectionUtil getCollectionUtil();

    EmotionUtil getEmotionUtil();

    MessageEventBusManagerUtil getMessageEventBusManagerUtil();

    ShareUtil getShareUtil();

    UserUtil getUserUtil();

    /** The mobile-data (traffic) helper of the app's video player; null when there is none. */
    IFlowUIUtil getFlowUIUtil();

    /** The danmaku helper of the app; null when there is none. */
    IDanmakuUtil getDanmaKuUtil();

    /** Whether videos play on the system media player instead of the app's own player core. */
    boolean isSystemCore();

    /** Whether card videos of the channel cid show danmaku. */
    boolean isDanmakuEnable(String cid);

    boolean isLogin();

    boolean isVip();

    boolean isVipForTrafficBusiness();

    boolean hasInitSensorPermission();

    void initSensorPermission();

    boolean isDebug();

    boolean isHotLaunch();

    boolean isInMultiWindowMode();

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    boolean isQiyiPackage();

    boolean isScreenOnByPlayer(Activity activity);

    boolean isSimpleChinese();

    boolean isTaiwan();

    boolean restoreStyleOnRender();

    ActionHandler getActionHandler(String action);

    /** Registers the handler for the action and returns the one it replaces, if any. */
    ActionHandler registerActionHandler(String action, ActionHandler handler);

    ActionHandler unregisterActionHandler(String action);
}
