package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/**
 * Mobile data (traffic) packages and their texts, as the player needs them.
 */
public interface IPlayerTraffic {
    int getPlayerVVStat();
    boolean isFlowAvailable();
    boolean isFlowAvailableFunctionOpen();
    boolean supportLivePlay();
    String getPlayErrorToast();
    String getPlayNormalToast();
    String getPlayNotSupportToast();
    String getTrafficSwitchFlowPromotionTextUrl();
    boolean isLongVideoNewLayerRules();
    boolean isTrafficLeft();
    boolean isFullScreenShowFreeNetButtonView();
    boolean isOpenMobileFreeNetData();
    String getPlayerTopTipsNode();
    String getTfStatus();
    String getOperatorPingbackValue();
    String getPlayBuyNetWords(boolean isVip, String memo);
    String getFlowJumpInfo(boolean isVip, String src, String pos);
    String getRecommendProductsJson();
    String getFreeVipProductJson();
    String getFakeIdPingbackValue();
    int getInitLoginPingbackValue();
    String getDeliverTrafficType();
    String getFlowOrderPageUrlForPlayer(String memo);
    String getTrafficParamsForPlayer(boolean isLogin);
    boolean isTrafficSensitive();
    boolean isMobileFlowAvailable();
    boolean isTrafficPluginRunning();
    void notifyTrafficLeftOver();
    void jumpToTrafficLittleProgram(Context context, String url, String description);
}
