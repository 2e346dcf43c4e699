/*
 * Deprecated service interface that stores and returns an ads client; OLD_AD_SERVICE holds its
 * name string.
 */
package org.velreren.basecard.v3.service;

import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.v3.ad.ICardAdsClient;

/**
 * 用于完成ad广告投放，上报，解析
 */
@Deprecated
public interface ICardOldAdService extends CardService{
    String OLD_AD_SERVICE = "card_oldad_serivce";
    void setCardAdsClient(ICardAdsClient adsClient);
    ICardAdsClient getCardAdsClient();

}
