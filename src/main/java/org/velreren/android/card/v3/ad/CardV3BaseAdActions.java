/*
 * Reports ad impressions and clicks for cards and blocks to the ads SDK client. The show and click
 * entry points (onCardShow, onBlockShow, onCardAdTracking) first get a cupid result id from
 * CardV3PriveMexUtils.getCupidResultId. On a cache miss, that call registers the card's ad string
 * with the SDK through getAdsClientWithAdStr. The entry points then resolve the matching PriveMex
 * and send an event. The show methods check CupidDataUtils show flags on entry and set
 * hasAdCardShow on the card or block statistics before sending. Invisible or empty ad cards send a
 * card-level show with zone id and time slice instead of a per-ad impression.
 */
package org.velreren.android.card.v3.ad;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.PriveMex;
import adconstants.AdCardType;
import constant.AdEvent2;
import constant.ClickArea;
import constant.ClickThroughType;
import constant.AdnKey;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.basecard.common.ad.PriveMexType;
import org.velreren.basecard.common.ad.CupidClickArea;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.video.module.icommunication.ModuleManager;

public class CardV3BaseAdActions {
    /**
     * Key under which the logged-in user id is passed to the SDK in setSdkStatus.
     */
    private static String PASSPORTID = "passportId";

    /**
     * Sends one impression for priveMex. Deeplink ads carry the app install status ("1" or "0") as
     * extra info. All other ads send null extra info. Ads with a negative id are never reported.
     */
    static void onAdShow(AdsClient adsClient, PriveMex priveMex, Card card) {
        if (adsClient != null && priveMex != null) {
            Map<String, Object> extraInfo = null;
            if (priveMex.getClickThroughType() == ClickThroughType.DEEPLINK) {
                extraInfo = new HashMap<>();
                // The card is passed so getDeepLinkStatus can read apkName from the card first;
                // with a null card, only the ad's creative object is consulted.
                String status = CardV3PriveMexUtils.getDeepLinkStatus(priveMex, card);
                extraInfo.put(AdnKey.EVENT_PROP_KEY_APP_INSTALL_STATUS.value(), status);
            }
            int adId = priveMex.getAdId();
            if (adId >= 0) {
                adsClient.onAdEvent(adId, AdEvent2.AD_EVENT_IMPRESSION, extraInfo);
                CardLog.log("adPingback","onAdShow  PriveMex =   " , priveMex);
            }
        }
    }

    /**
     * Collects the blocks of a card whose click event data carries a non-empty zone_id. It returns
     * null rather than an empty list when the card or its block list is missing or no block
     * qualifies, so callers must test for null.
     */
    private static List<ITEM> getAdItemFromCard(Card c) {
        List<ITEM> items = null;
        if (c != null && c.blockList != null) {
            for (Block b : c.blockList) {
                if (b.getClickEvent() != null && b.getClickEvent().data != null
                        && !TextUtils.isEmpty(b.getClickEvent().data.zone_id)) {
                    if (items == null) {
                        items = new LinkedList<>();
                    }
                    items.add(b);
                }
            }
        }
        return items;
    }

    /**
     * Hands the raw ad string to the SDK and returns the result id the SDK assigns. It returns -1
     * when either argument is null or the SDK call throws. The passport user id, or an empty
     * string when nobody is logged in, is set as SDK status before the ad data is passed in.
     * isFromCacheDate is forwarded so the SDK knows the data came from a cached page.
     */
    public static int getAdsClientWithAdStr(AdsClient adsClient, String adStr, boolean isFromCacheDate) {
        int cupidResultId = -1;
        if (adsClient != null && adStr != null) {
            Map<String, Object> properties = new HashMap<String, Object>();
            UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule()
                    .getDataFromModule(
                            PassportExBean.obtain(101));
            String userId = "";
            if (info != null && info.getLoginResponse() != null) {
                userId = info.getLoginResponse().getUserId();
            }
            properties.put(PASSPORTID, userId);
            try {
                adsClient.setSdkStatus(properties);
                // An empty string is passed as the second argument, and the current player id is
                // passed along.
                cupidResultId = adsClient.onRequestMobileServerSucceededWithAdData(adStr, "", PlayerVideoLib.getPLAYER_ID(), isFromCacheDate);
                CardLog.log("adPingback",cupidResultId + "onRequestMobileServerSucceededWithAdData");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cupidResultId;
    }

    /**
     * Returns the adapter's ads client, or null when the adapter is null or has no client.
     */
    public static ICardAdsClient getCardAdsClient(ICardAdapter adapter) {
        if (adapter != null) {
            ICardAdsClient client = adapter.getCardAdsClient();
            if (client instanceof ICardAdsClient) {
                return client;
            }
        }
        return null;
    }

    /**
     * Same lookup as getCardAdsClient, narrowed to CupidAdsClient; any other ICardAdsClient
     * implementation yields null.
     */
    public static CupidAdsClient getCupidAdsClient(ICardAdapter adapter) {
        if (adapter != null) {
            ICardAdsClient client = adapter.getCardAdsClient();
            if (client instanceof CupidAdsClient) {
                return (CupidAdsClient) client;
            }
        }
        return null;
    }

    /**
     * Resolves the ad behind a block and asks the SDK for its interaction data. Each failing step
     * returns null: no adapter, card or client; a result id of -1; no ad; or a negative ad id.
     */
    public static String getInteractionData(ICardAdapter adapter, Block item) {
        if (adapter == null || item == null || item.card == null) {
            return null;
        }
        ICardAdsClient client = null;
        if (adapter != null) {
            client = getCardAdsClient(adapter);
        }
        if (client == null || client.getAdsClient() == null) {
            return null;
        }
        int cupidResultId = CardV3PriveMexUtils.getCupidResultId(client, item.card);
        if (cupidResultId == -1) {
            return null;
        }
        PriveMex priveMex = CardV3PriveMexUtils.getPriveMex(client, item.card, item);
        if (priveMex == null || priveMex.getAdId() < 0) {
            return null;
        }
        return client.getAdsClient().getCupidInteractionData(cupidResultId, priveMex.getAdId());
    }

    /**
     * Maps the card-level click area to the SDK ClickArea, stores it in extraInfo under the
     * click-area key, and fires a click event. Graphic and blank areas both report as graphic. An
     * area with no mapping, including null, sends nothing. A null extraInfo is replaced by a new
     * map, while a caller's map is written into directly.
     */
    public static void onAdElementClickTracking(AdsClient adsClient, PriveMex priveMex, CupidClickArea clickArea,
                                                        Map<String, Object> extraInfo) {
        if (adsClient != null && priveMex != null) {
            int adId = priveMex.getAdId();
            if (extraInfo == null) {
                extraInfo = new HashMap<String, Object>();
            }
            ClickArea area = null;
            if (clickArea == CupidClickArea.AREA_BUTTON) {
                area = ClickArea.AD_CLICK_AREA_BUTTON;
            } else if (clickArea == CupidClickArea.AREA_ACCOUNT) {
                area = ClickArea.AD_CLICK_AREA_ACCOUNT;
            } else if (clickArea == CupidClickArea.AREA_PORTRAIT) {
                area = ClickArea.AD_CLICK_AREA_PORTRAIT;
            } else if (clickArea == CupidClickArea.AREA_COMMENT) {
                area = ClickArea.AD_CLICK_AREA_COMMENT;
            } else if (clickArea == CupidClickArea.AREA_GRAPHIC
                    || clickArea == CupidClickArea.AREA_BLANK) {
                area = ClickArea.AD_CLICK_AREA_GRAPHIC;
            } else if (clickArea == CupidClickArea.AREA_EXTRA_BUTTON) {
                area = ClickArea.AD_CLICK_AREA_EXT_BUTTON;
            } else if (clickArea == CupidClickArea.AREA_EXTRA_GRAPHIC) {
                area = ClickArea.AD_CLICK_AREA_EXT_GRAPHIC;
            } else if (clickArea == CupidClickArea.AREA_NEGATIVE) {
                area = ClickArea.AD_CLICK_AREA_NEGATIVE;
            } else if (clickArea == CupidClickArea.AREA_PLAYER) {
                area = ClickArea.AD_CLICK_AREA_PLAYER;
            } else if (clickArea == CupidClickArea.AREA_BUTTON_OK) {
                area = ClickArea.AD_CLICK_AREA_BUTTON_OK;
            } else if (clickArea == CupidClickArea.AREA_BUTTON_CANCEL) {
                area = ClickArea.AD_CLICK_AREA_BUTTON_CANCEL;
            }
            if (area != null) {
                extraInfo.put(AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(), area);
                CardLog.log("adPingback", "onInformationAdClick  adId =   " , adId , " area " , area);
                adsClient.onAdEvent(adId, AdEvent2.AD_EVENT_CLICK, extraInfo);
            }
        }
    }

    /**
     * Sends the impression for one ad block. It returns without sending when the block is not an
     * ad, was already shown, has no card, or its card has no valid result id.
     */
    public static void onBlockShow(ICardAdsClient client, Block item) {
        if (item == null || client == null) {
            return;
        }
        //首先是广告
        if (!CupidDataUtils.isPriveMex(item)) {
            return;
        }
        //广告曝光过
        if (CupidDataUtils.isCupidBlockShow(item)) {
            return;
        }
        Card card = item.card;
        if (card == null) {
            return;
        }

        AdsClient adsClient = client.getAdsClient();
        int cupidResultId = CardV3PriveMexUtils.getCupidResultId(client, card);
        if (cupidResultId == -1) {
            return;
        }
        // The flag is set before either branch below runs, whether or not that branch ends up
        // sending an event.
        if (item.blockStatistics != null) {
            item.blockStatistics.hasAdCardShow = true;
        }

        //不可见或空广告Block，按空广告卡曝光
        if (CardDataUtils.invisibleBlock(item) || CardDataUtils.isEmptyAdBlock(item)) {
            PriveMexType type = PriveMexType.UNKNOWN;
            if (card.cardStatistics != null) {
                type = CupidDataUtils.getAdShowType(card.cardStatistics.ad_type);
            }
            // Zone id and time slice are attached only when both are present; otherwise the card
            // show goes out with null properties.
            Map<String, Object> extraInfo = null;
            if (item.blockStatistics != null && item.blockStatistics.zone_id != null
                    && item.blockStatistics.time_slice != null) {
                extraInfo = new HashMap<String, Object>(2);
                extraInfo.put(AdnKey.EVENT_PROP_KEY_AD_ZONE_ID.value(),
                        item.blockStatistics.zone_id);
                extraInfo.put(AdnKey.EVENT_PROP_KEY_TIME_SLICE.value(),
                        item.blockStatistics.time_slice);
            }
            onInVisibleAdShow(adsClient, cupidResultId, type, extraInfo);
        } else {
            //广告卡
            onAdShow(adsClient, CardV3PriveMexUtils.getPriveMex(client, item), null);
        }
    }

    /**
     * 点击区域的
     *
     */
    public static void onCardAdTracking(ICardAdapter adapter, EventData data) {
        // Click tracking for an ad card. It resolves the ad by the card's zone id and time slice,
        // then reports an element click when the event names a known click area, or otherwise a
        // plain ad click.
        if (data == null || data.getData() == null || data.getEvent() == null) {
            return;
        }

        ICardAdsClient client = null;
        if (adapter != null) {
            client = getCardAdsClient(adapter);
        }
        if (client == null) {
            return;
        }
        AdsClient adsClient = client.getAdsClient();
        if (adsClient == null) {
            return;
        }
        Block b = CardDataUtils.getBlock(data);
        if (b == null) {
            return;
        }


        Card c = b.card;
        if (c == null) {
            return;
        }

        int cupidResultId = CardV3PriveMexUtils.getCupidResultId(client, c);
        if (cupidResultId == -1) {
            return;
        }

        PriveMex currentAdBundle;
        currentAdBundle = CardV3PriveMexUtils.getPriveMexByAdZoneIdAndTimeSlice(adsClient,
                cupidResultId, CupidDataUtils.getZoneId(c), CardV3PriveMexUtils.getTimeSlice(c));
        // A card without a time slice or zone id gets no ad here, so no click is tracked.
        if (currentAdBundle == null) {
            return;
        }

        //Event上的信息
        Event event = data.getEvent();
        if (event.eventStatistics != null) {
            // An ad_area of "none" suppresses all tracking for this event.
            if ("none".equals(event.eventStatistics.ad_area)) {
                return;
            }
            CupidClickArea adArea = CupidClickArea.fromValue(event.eventStatistics.ad_area);
            // A recognised area goes through element click tracking and skips the plain click
            // below; an unrecognised value falls through to it.
            if (adArea != null) {
                onAdElementClickTracking(adsClient, currentAdBundle, adArea, null);
                return;
            }
        }

        int adId = currentAdBundle.getAdId();
        if (adId >= 0) {
            // A plain click is sent only for ads with a click-through URL or a VIP click-through
            // type, and not for native video cards.
            if (!TextUtils.isEmpty(currentAdBundle.getClickThroughUrl())
                    || currentAdBundle.getClickThroughType() == ClickThroughType.VIP) {
                if (CupidDataUtils.getAdType(c)
                        != PriveMexType.NATIVE_VIDEO) {
                    adsClient.onAdClicked(adId);
                }
            }
        }
    }

    /**
     * 只要卡片任一Block显示就尝试着发送  发送过一次后不再发送了
     *
     */
    public static void onCardShow(ICardAdsClient client, Card card) {
        if (card == null || client == null) {
            return;
        }
        AdsClient adsClient = client.getAdsClient();
        // Only cards that are wholly cupid cards or contain a cupid focus card are considered.
        if (adsClient != null && !CupidDataUtils.isAdCardShow(card)) {
            if (!CupidDataUtils.entireCupidCard(card) && !CupidDataUtils.hasCupidFocusCard(card)) {
                return;
            }

            int cupidResultId = CardV3PriveMexUtils.getCupidResultId(client,  card);
            if (cupidResultId == -1) {
                return;
            }
            // The card is marked before the event is sent, including on the invisible path below.
            if (card.cardStatistics != null) {
                card.cardStatistics.hasAdCardShow = true;
            }

            // Invisible cards send a card-level show carrying the card's zone id and time slice,
            // which may be null, and return without any per-ad impression.
            if (CardDataUtils.invisibleCard(card)) {
                if (card.cardStatistics != null) {
                    PriveMexType type = CupidDataUtils.getAdShowType(card.cardStatistics.ad_type);
                    Map<String, Object> extraInfo = new HashMap<String, Object>();
                    if (card.cardStatistics != null) {
                        extraInfo.put(AdnKey.EVENT_PROP_KEY_AD_ZONE_ID.value(), card.cardStatistics.zone_id);
                        extraInfo.put(AdnKey.EVENT_PROP_KEY_TIME_SLICE.value(), card.cardStatistics.time_slice);
                    }
                    onInVisibleAdShow(adsClient, cupidResultId, type, extraInfo);
                }
                return;
            }

            // When the card resolves to no single ad, each block carrying a zone_id gets its own
            // impression. Each lookup uses that block's click data only when the card has no time
            // slice.
            PriveMex currentAdBundle = CardV3PriveMexUtils.getPriveMex(client,card,null);
            if(currentAdBundle==null){
                List<ITEM> items = getAdItemFromCard(card);
                if (items == null) {
                    return;
                }
                for (ITEM i : items) {
                    onAdShow(adsClient, CardV3PriveMexUtils.getPriveMex(client, card, i), card);
                }
                // For card_Type values other than 7 and 21, this fallback path is also reported to
                // CardV3ExceptionHandler.
                if(card.card_Type!=7 && card.card_Type!=21){
                    CardV3ExceptionHandler.onCardException(null, card,
                            "ad_card_show" ,"focus Ad card_show", 5, 100);
                }
            }else{
                onAdShow(adsClient,currentAdBundle,card);
            }
        }
    }

    /**
     * Maps the show type to an SDK card type. UNKNOWN and any unmapped type default to mobile
     * flow, and native image and multi-image share one card type. Properties are forwarded as
     * given, including null.
     */
    private static void onInVisibleAdShow(AdsClient adsClient, int resultId, PriveMexType type, Map<String, Object> properties) {
        AdCardType cardType = AdCardType.AD_CARD_MOBILE_FLOW;
        if (type == PriveMexType.NATIVE_VIDEO) {
            cardType = AdCardType.AD_CARD_NATIVE_VIDEO;
        } else if (type == PriveMexType.NATIVE_IMAGE
                || type == PriveMexType.NATIVE_MULTI_IMAGE) {
            cardType = AdCardType.AD_CARD_NATIVE_MUTIL_IMAGE;
        } else if (type == PriveMexType.ONLINE_MOVIE) {
            cardType = AdCardType.AD_CARD_ONLINE_MOVIE;
        } else if (type == PriveMexType.FOCUS) {
            cardType = AdCardType.AD_CARD_MOBILE_FOCUS;
        }
        adsClient.onAdCardShowWithProperties(resultId, cardType, properties);
        CardLog.log("adPingback", "Empty AD card onInVisibleAdShow::resultId = ", resultId,
                ", properties = ", properties, ", adtype = ", type);
    }

}
