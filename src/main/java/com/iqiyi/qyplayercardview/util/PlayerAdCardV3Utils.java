/*
 * Decides whether a player ad card is an empty ad slot and reports its display to the ads client.
 * onEmptyAdCardShow runs a chain of early returns before reporting: the card must be flagged
 * empty, must not already be shown, must be a complete Cupid card, and must have a result id other
 * than -1. Only then does it mark the card as shown and send the zone id and time slice as event
 * properties. getAdCard maps the card's ad type to the AdCardType used in that report.
 */
package com.iqiyi.qyplayercardview.util;

import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import adconstants.AdCardType;
import constant.AdnKey;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.ad.PriveMexType;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.data.Card;

/**
 * Static-only helper; the private constructor throws if it is ever invoked.
 */
public class PlayerAdCardV3Utils {

    private PlayerAdCardV3Utils() {
        throw new UnsupportedOperationException("PlayerAdCardV3Utils can't be initialized");
    }

    /**
     * A missing card or missing statistics counts as empty (true); otherwise the card's ad_flag
     * decides.
     */
    public static boolean isEmptyAdCard(Card card) {
        if (card != null && card.cardStatistics != null) {
            return card.cardStatistics.ad_flag;
        }
        return true;
    }

    /**
     * True only when both zone_id and time_slice are non-empty, because these are the two
     * properties attached to an empty-ad show report.
     */
    public static boolean canSendEmptyAdCardShowTracking(Card card) {
        if (card != null && card.cardStatistics != null) {
            String zoneId = card.cardStatistics.zone_id;
            String timeSlice = card.cardStatistics.time_slice;
            if (!TextUtils.isEmpty(zoneId) && !TextUtils.isEmpty(timeSlice)) {
                return true;
            }
        }
        return false;
    }

    public static void onEmptyAdCardShow(AdsClient mAdsClient, Card priveMexPlaceCard, int mResultId) {
        if (mAdsClient != null && priveMexPlaceCard != null) {
            if (!isEmptyAdCard(priveMexPlaceCard)) {
                return;
            }

            if (CupidDataUtils.isAdCardShow(priveMexPlaceCard)) {
                return;
            }

            if (!CupidDataUtils.entireCupidCard(priveMexPlaceCard)) {
                return;
            }

            // A result id of -1 means there is no ads result to report against.
            if (mResultId == -1) {
                return;
            }

            if (priveMexPlaceCard.cardStatistics != null) {
                // The shown flag is set on the card's statistics right before the report is sent.
                priveMexPlaceCard.cardStatistics.hasAdCardShow = true;
                PriveMexType adShowType = CupidDataUtils.getAdShowType(priveMexPlaceCard.cardStatistics.ad_type);
                Map<String, String> params = new HashMap<>();
                params.put(AdnKey.EVENT_PROP_KEY_AD_ZONE_ID.value(), priveMexPlaceCard.cardStatistics.zone_id);
                params.put(AdnKey.EVENT_PROP_KEY_TIME_SLICE.value(), priveMexPlaceCard.cardStatistics.time_slice);
                mAdsClient.onAdCardShowWithProperties(mResultId, getAdCard(adShowType), params);
                CardLog.log("adPingback", "Empty ad card show resultId=", mResultId, ", pamars=" + params);
            }
        }
    }

    /**
     * adType must not be null, because equals is called on it.
     */
    public static AdCardType getAdCard(PriveMexType adType) {
        AdCardType card;
        if (adType.equals(PriveMexType.VIDEO_RELATED)) {
            card = AdCardType.AD_CARD_VIDEO_RELATED;
        } else {
            card = AdCardType.AD_CARD_VIDEO_RELATED;
        }
        return card;
    }
}
