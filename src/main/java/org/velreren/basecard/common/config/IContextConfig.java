package org.velreren.basecard.common.config;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.basecard.common.video.utils.ICardSkinUtil;
import org.velreren.basecard.common.video.utils.ICollectionUtil;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IEmotionUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.basecard.common.video.utils.IShareUtil;
import org.velreren.basecard.common.video.utils.IUserUtil;

/**
 * What the card library needs from the app it runs in: context, user, network, language and
 * the business helpers.
 */
public interface IContextConfig {

    String name();

    Context getContext();

    boolean restoreStyleOnRender();

    NetworkStatus currentNetwork();

    void initSensorPermission();

    boolean hasInitSensorPermission();

    boolean isSystemCore();

    boolean isTaiwan();

    boolean isLogin();

    boolean isVip();

    String getDynamicIcon(String key);

    String getAppVersionCode();

    String getAppVersionName();

    boolean isSwitchDanmakuEnable(String swtich);

    boolean isQiyiPackage();

    boolean isSimpleChinese();

    ICollectionUtil getCollectionUtil();

    IDanmakuUtil getDanmaKuUtil();

    IEmotionUtil getEmotionUtil();

    IFlowUIUtil getFlowUI();

    IShareUtil getShareUtil();

    IUserUtil getUserUtil();

    ICardSkinUtil getCardSkinUtil();

    IMessageEventBusManagerUtil getMessageEventBusManagerUtil();

    boolean isDebug();

    boolean isHotLaunch();

    String appendLocalParams(String url);

    boolean isInMultiWindowMode();

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    void onNetworkChanged(NetworkStatus newStatus);

    boolean isScreenOnByPlayer(Activity activity);
}
