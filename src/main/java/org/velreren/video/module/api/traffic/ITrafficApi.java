package org.velreren.video.module.api.traffic;

import android.os.Bundle;

import org.velreren.context.utils.OperatorUtil;

/**
 * The traffic module: the carrier data plan of the user, and the texts and pages that go with it.
 */
public interface ITrafficApi {
    String buildJsModuleData(String inputOptions);

    void clearTrafficData();

    OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable();

    String getDeliverTrafficType();

    String getFakeId();

    String getFlowLog(String type);

    String getFreeVipProductJson();

    int getInitLoginPingbackValue();

    String getJumpText(Bundle params);

    String getLittleProgramId(String context);

    String getOperator();

    void getOperatorOnIp();

    String getPlayErrorToast();

    String getPlayNormalToast();

    String getPlayNotSupportToast();

    String getPlayerEntryUI();

    String getPlayerTopTipsNode();

    int getPlayerVVStat();

    String getRecommendProductsJson();

    String getTfStatus(String type);

    String getTrafficOrderPageUrlForPlayer(String memo);

    String getTrafficOrderPageUrlForMyMain(String memo);

    String getTrafficParamsForPlayer();

    String getTrafficSwitchFlowPromotionTextUrl();

    void initTrafficData();

    boolean isFullScreenShowFreeNetButtonView();

    boolean isShowOrderEntryForMyMain();

    boolean isShowOrderEntryForPlayer();

    boolean isTrafficLeft();

    boolean isTrafficStatusValid();

    boolean isZalmeLioValid();

    boolean isZalmeLioValidActually();

    boolean isZalmeLioValidActuallyForPlayer();

    void notifyTrafficLeft(Bundle params);

    void parseTrafficMeal(String json);

    boolean supportLivePlay();

    void updateFlowWifiToMobileData();
}
