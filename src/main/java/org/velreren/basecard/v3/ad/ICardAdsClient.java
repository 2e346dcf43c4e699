package org.velreren.basecard.v3.ad;

public interface ICardAdsClient {
}
