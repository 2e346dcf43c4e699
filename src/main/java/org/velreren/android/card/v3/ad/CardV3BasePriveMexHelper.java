/*
 * Finds the ad object (PriveMex) behind a card, block or element and reports impressions, clicks
 * and video playback events for it to an AdsClient. The central step is getCupidResultId: it takes
 * an ad string from card or page statistics and looks up a result id cached in the CupidAdsClient
 * under the string's hash and the page's hash. On a miss it registers the string with the
 * AdsClient, sends the user's passport id along, and caches a valid answer. The getPriveMex
 * overloads use that id, a zone id and either a time slice or an ad index to pick one ad from the
 * client's schedules. Each event method goes from adapter to CupidAdsClient, to result id, to ad
 * id, and then makes a single AdsClient call; a null or -1 at any step ends the call without
 * reporting.
 */
package org.velreren.android.card.v3.ad;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.PriveMex;
import com.norvabex.ads.PriveMexSlot;
import adconstants.AdCardType;
import constant.AdEvent2;
import constant.ClickArea;
import constant.ClickThroughType;
import constant.AdnKey;
import com.velreren.baselib.utils.StringUtils;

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
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Only static helpers; the single field is the key string passed to setSdkStatus, and there is no
 * per-instance state.
 */
@Deprecated
public class CardV3BasePriveMexHelper {
    private static String PASSPORTID = "passportId";


    /**
     * Sends an impression only when the ad id is non-negative; a null client or ad does nothing.
     * onBlockShow and onCardShow call this once they have resolved the ad, and the ad may be null
     * there.
     */
    static void reportAdImpression(AdsClient adsClient, PriveMex priveMex) {
        if (adsClient != null && priveMex != null) {
            int adId = priveMex.getAdId();
            if (adId >= 0) {
                adsClient.onAdEvent(adId, AdEvent2.AD_EVENT_IMPRESSION, null);
                CardLog.log("adPingback", "onAdShow  PriveMex =   ", priveMex);
            }
        }
    }

    /**
     * Asks the client to send the pingbacks it has queued. The adapter overload below unwraps the
     * client and does nothing when the adapter or its ads client is missing.
     */
    public static void flushCupidPingback(AdsClient adsClient) {
        if (adsClient != null) {
            adsClient.flushCupidPingback();
            CardLog.log("adPingback", "flushCupidPingback");
        }
    }

    public static void flushCupidPingback(ICardAdapter adapter) {
        if (adapter == null || adapter.getCardAdsClient() == null) {
            return;
        }
        flushCupidPingback(adapter.getCardAdsClient().getAdsClient());
    }

    /**
     * Returns -1 when no ad resolves for the element, so a negative value means no ad. The video
     * callbacks below also treat 0 as missing.
     */
    public static int getAdId(CupidAdsClient adsClient, Element e) {
        PriveMex priveMex = getPriveMex(adsClient, e);
        if (priveMex == null) {
            return -1;
        }
        return priveMex.getAdId();
    }


    /**
     * Collects the blocks whose click event carries a non-empty zone_id. Returns null rather than
     * an empty list when the card, its block list or any match is absent, so callers must check
     * for null.
     */
    private static List<ITEM> getAdItemFromCard(Card card) {
        List<ITEM> list = null;
        if (card == null || card.blockList == null) {
            return list;
        }
        for (Block item : card.blockList) {
            // Only blocks with a zone id can later resolve their own ad by index in getPriveMex.
            if (!(item.getClickEvent() == null || item.getClickEvent().data == null || TextUtils.isEmpty(item.getClickEvent().data.zone_id))) {
                if (list == null) {
                    list = new LinkedList();
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Registers raw ad data with the client and returns the result id it assigns. Returns -1 when
     * the client or data is null or the client throws. The SDK status is set first so the user id
     * applies to this request, and isCache is passed through unchanged.
     */
    public static int getAdsClientWithData(AdsClient adsClient, String adData, boolean isCache) {
        int id_ = -1;
        if (adsClient == null || adData == null) {
            return id_;
        }
        Map<String, Object> sdkProperties = new HashMap();
        // A null user info or login response leaves passportId as an empty string, so logged-out
        // users are still registered.
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        String passportId = (userInfo != null && userInfo.getLoginResponse() != null) ? userInfo.getLoginResponse().getUserId() : "";
        sdkProperties.put(PASSPORTID, passportId);
        try {
            adsClient.setSdkStatus(sdkProperties);
            id_ = adsClient.onRequestMobileServerSucceededWithAdData(adData, "", PlayerVideoLib.getPLAYER_ID(), isCache);
            CardLog.log("adPingback", id_ + "onRequestMobileServerSucceededWithAdData");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id_;
    }

    /**
     * Scans the result's slots for the first one whose zone id ends with zoneId, then picks the ad
     * with an equal time slice, or else the ad at adIndex. Example: zoneId "12" matches slot zone
     * "ab12"; with time_slice null, adIndex 1 and three ads, the second ad is returned. An empty
     * zoneId matches no slot.
     */
    public static PriveMex getPriveMex(AdsClient adsClient, String zoneId, int cupidResultId, String time_slice, int adIndex) {
        PriveMex priveMex = null;
        if (adsClient == null || cupidResultId == -1) {
            return priveMex;
        }
        try {
            // A null slot list throws inside the try and ends as null, like any other client
            // exception.
            List<PriveMexSlot> slots = adsClient.getSlotSchedules(cupidResultId);
            for (PriveMexSlot slot : slots) {
                if (!TextUtils.isEmpty(zoneId) && slot.getAdZoneId().endsWith(zoneId)) {
                    List<PriveMex> ads = adsClient.getAdSchedules(slot.getSlotId());
                    // A null ad list ends the whole search, while a matching slot with no hit and
                    // an out-of-range index lets the loop go on to later slots.
                    if (ads == null) {
                        return null;
                    }
                    for (PriveMex ad : ads) {
                        if (time_slice != null && time_slice.equals(ad.getTimeSlice())) {
                            return ad;
                        }
                    }
                    if (adIndex >= 0 && ads.size() > adIndex) {
                        return ads.get(adIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Works only for cards CupidDataUtils treats as an entire Cupid card; other cards give null.
     * If the card has no time slice and the item is a Block with click data, the ad is picked by
     * the block's ad_index. The zone id is the card's, or the block's when the card has none.
     * Otherwise the card's zone id and time slice pick the ad. A null item always takes the
     * time-slice path.
     */
    public static PriveMex getPriveMex(CupidAdsClient cupidAdsClient, Card card, ITEM item) {
        if(cupidAdsClient == null){
            return null;
        }
        if (card == null) {
            return null;
        }
        if(!CupidDataUtils.entireCupidCard(card)){
            return null;
        }
        int cupidResultId = getCupidResultId(cupidAdsClient, card);
        if (cupidResultId == -1) {
            return null;
        }
        String zoneId = CupidDataUtils.getZoneId(card);
        String timeSlice = getTimeSlice(card);
        if(timeSlice == null && item instanceof Block){
            Block block = (Block)item;
            if(block.getClickEvent() != null){
                Event.Data data = block.getClickEvent().data;
                if(data != null){
                    // The time slice is passed as null, so only the index (or a null time slice on
                    // an ad, which never equals null) can pick the ad.
                    return getPriveMex(cupidAdsClient.getAdsClient(), StringUtils.isEmpty(zoneId) ? data.zone_id : zoneId, cupidResultId, null, StringUtils.parseInt(data.ad_index));
                }
            }
        }
        return getPriveMexByAdZoneIdAndTimeSlice(cupidAdsClient.getAdsClient(), cupidResultId, zoneId, timeSlice);

    }

    /**
     * Entire Cupid cards go to the card overload. For other blocks, zone id and time slice come
     * from the block first and fall back to its card.
     */
    public static PriveMex getPriveMex(CupidAdsClient cupidAdsClient, Block block) {
        if (block == null || block.card == null) {
            return null;
        }
        if(cupidAdsClient == null){
            return null;
        }
        if(CupidDataUtils.entireCupidCard(block.card)){
            return getPriveMex(cupidAdsClient, block.card, (ITEM)block);
        }
        int cupidResultId = getCupidResultId(cupidAdsClient, block.card);
        if (cupidResultId == -1) {
            return null;
        }
        String zoneId = CupidDataUtils.getZoneId(block);
        String timeSlice = CupidDataUtils.getTimeSlice(block);
        // Same index path as the card overload when the block has no time slice of its own.
        if (timeSlice == null && block.getClickEvent() != null) {
            Event.Data data = block.getClickEvent().data;
            if (data != null) {
                return getPriveMex(cupidAdsClient.getAdsClient(), StringUtils.isEmpty(zoneId) ? data.zone_id : zoneId, cupidResultId, timeSlice, StringUtils.parseInt(data.ad_index));
            }
        }
        // Reached when the block had a time slice or no click data; a blank zone id or time slice
        // is taken from the card's statistics.
        zoneId = TextUtils.isEmpty(zoneId) ? CupidDataUtils.getZoneId(block.card) : zoneId;
        timeSlice = TextUtils.isEmpty(timeSlice) ? CupidDataUtils.getTimeSlice(block.card) : timeSlice;
        return getPriveMexByAdZoneIdAndTimeSlice(cupidAdsClient.getAdsClient(), cupidResultId, zoneId, timeSlice);
    }

    /**
     * Resolves through the element's owning item and that item's card; an element without an item
     * gives null.
     */
    public static PriveMex getPriveMex(CupidAdsClient cupidAdsClient, Element e) {
        if (cupidAdsClient == null || e == null || e.item == null) {
            return null;
        }
        return getPriveMex(cupidAdsClient, e.item.card, e.item);
    }

    /**
     * Returns null without calling the client when any key is null or the result id is 0. Other
     * ids, including -1, are passed on, and a throwing client also gives null.
     */
    public static PriveMex getPriveMexByAdZoneIdAndTimeSlice(AdsClient adsClient, int cupidResultId, String zoneId, String timeslice) {
        if (adsClient == null || cupidResultId == 0 || zoneId == null || timeslice == null) {
            return null;
        }
        PriveMex priveMex = null;
        try {
            priveMex = adsClient.getPriveMexByAdZoneIdAndTimeSlice(cupidResultId, zoneId, timeslice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priveMex;
    }

    /**
     * Only a CupidAdsClient is returned; a null adapter or any other ICardAdsClient gives null,
     * which every caller here treats as "nothing to report".
     */
    public static CupidAdsClient getCupidAdsClient(ICardAdapter adapter) {
        if (adapter != null) {
            ICardAdsClient cardAdsClient = adapter.getCardAdsClient();
            if (cardAdsClient instanceof CupidAdsClient) {
                return (CupidAdsClient) cardAdsClient;
            }
        }
        return null;
    }

    /**
     * Maps a card to the client's result id for its ad data and registers the data on first use.
     * Example: ad string "x" on a page whose hashCode is 7 is looked up under ("x".hashCode(), 7).
     * On a miss the data is registered, and a valid id is stored under that pair so later cards on
     * that page skip registration. Cards with no page use 0 as the page hash.
     */
    public static int getCupidResultId(CupidAdsClient cupidAdsClient, Card card) {
        if (cupidAdsClient == null || card == null) {
            return -1;
        }
        String ad_str = "";

        // Card statistics win over page statistics; both empty leaves ad_str empty.
        if (card.getStatistics() != null && !TextUtils.isEmpty(card.getStatistics().ad_str)) {
            ad_str = card.getStatistics().ad_str;
        } else if(card.page != null && card.page.getStatistics() != null && !TextUtils.isEmpty(card.page.getStatistics().ad_str)){
            ad_str = card.page.getStatistics().ad_str;
        }
        // A named key overrides both sources when the page has an ad_str_map. A key missing from
        // the map leaves ad_str null, and the method then returns -1.
        if(card!=null && card.cardStatistics != null && !TextUtils.isEmpty(card.getStatistics().ad_str_key)){
            String ad_str_key = card.cardStatistics.ad_str_key;
            if(card.page !=null && card.page.getStatistics()!=null && card.page.getStatistics().ad_str_map != null){
                ad_str = card.page.getStatistics().ad_str_map.get(ad_str_key);
            }
        }

        // No ad data means no ad; -1 is the "none" value each caller in this class checks.
        if (TextUtils.isEmpty(ad_str)) {
            return -1;
        }
        int cupidResultId;
        int channelHashCode;
        int cacheHash;
        // Keying the cache on the page as well means identical ad strings on different pages are
        // registered separately.
        if (card.page != null) {
            cacheHash = card.page.hashCode();
        } else {
            cacheHash = 0;
        }
        channelHashCode = ad_str.hashCode();

        cupidResultId = cupidAdsClient.getCachedResultId(channelHashCode, cacheHash);
        CardLog.log("adPingback", "cupidResultId" + cupidResultId + "---" + channelHashCode + "---" + cacheHash);

        // A cached value that validResultId rejects, including a cache miss, falls through to
        // registering the data again.
        if (cupidAdsClient.validResultId(cupidResultId)) {
            return cupidResultId;
        }
        boolean isCache = false;
        if (card.page != null) {
            // A page with a positive cache timestamp is registered as cached data.
            isCache = card.page.getCacheTimestamp() > 0;
        }
        cupidResultId = getAdsClientWithData(cupidAdsClient.getAdsClient(), ad_str, isCache);
        CardLog.log("adPingback", "getCupidResultId" + cupidResultId + "---" + channelHashCode + "---" + cacheHash);

        // Ids that validResultId rejects are not stored, so the next call registers the data
        // again.
        if (cupidAdsClient.validResultId(cupidResultId)) {
            cupidAdsClient.putCachedResultId(channelHashCode, cacheHash, cupidResultId);
        }
        return cupidResultId;
    }

    /**
     * Returns the client's interaction data for the block's ad, or null when there is no
     * CupidAdsClient or result id, or when the ad is missing or has a negative id.
     */
    public static String getInteractionData(ICardAdapter adapter, Block block) {
        if (adapter == null || block == null || block.card == null ) {
            return null;
        } else {
            CupidAdsClient cupidAdsClient = adapter != null ? getCupidAdsClient(adapter) : null;
            if (cupidAdsClient == null || cupidAdsClient.getAdsClient() == null) {
                return null;
            }
            int cupidResultId = getCupidResultId(cupidAdsClient, block.card);
            if (cupidResultId == -1) {
                return null;
            }
            // The card overload yields null unless the card is an entire Cupid card, so only such
            // blocks return data.
            PriveMex priveMex = getPriveMex(cupidAdsClient, block.card, block);
            if (priveMex == null || priveMex.getAdId() < 0) {
                return null;
            }
            return cupidAdsClient.getAdsClient().getCupidInteractionData(cupidResultId, priveMex.getAdId());
        }
    }

    /**
     * A null result here steers getPriveMex to selection by ad index.
     */
    public static String getTimeSlice(Card card) {
        return (card == null || card.cardStatistics == null) ? null : card.cardStatistics.time_slice;
    }

    /**
     * Reports a click on the block behind the event. The ad is looked up by the card's zone id and
     * time slice only, not by block index. An ad_area of "none" suppresses reporting, and a
     * recognised area is sent as an area click. Otherwise a plain click is sent under the
     * conditions below.
     */
    public static void onAdClicked(ICardAdapter adapter, EventData data) {
        if (data != null && data.getData() != null && data.getEvent() != null) {
            CupidAdsClient cupidAdsClient = adapter != null ? getCupidAdsClient(adapter) : null;
            if (cupidAdsClient != null) {
                AdsClient adsClient = cupidAdsClient.getAdsClient();
                if (adsClient == null) {
                    return;
                }
                Block block = CardDataUtils.getBlock(data);
                if (block == null) {
                    return;
                }
                Card card = block.card;
                if (card == null) {
                    return;
                }
                int cupidResultId = getCupidResultId(cupidAdsClient, card);
                if (cupidResultId == -1) {
                    return;
                }
                PriveMex priveMex = getPriveMexByAdZoneIdAndTimeSlice(adsClient, cupidResultId, CupidDataUtils.getZoneId(card), getTimeSlice(card));
                if (priveMex != null) {
                    Event event = data.getEvent();
                    if (event.eventStatistics != null) {
                        String ad_area = event.eventStatistics.ad_area;
                        if ("none".equals(ad_area)) {
                            return;
                        }
                        // An area that fromValue does not map to a value falls through to the
                        // plain click below.
                        CupidClickArea area = CupidClickArea.fromValue(ad_area);
                        if (area != null) {
                            onAdElementClickTracking(adsClient, priveMex, area, null);
                            return;
                        }
                    }
                    int adId = priveMex.getAdId();
                    if (adId >= 0) {
                        // Passes when the ad has a click-through URL or its click-through type is
                        // VIP. Example: an empty URL with VIP type is still reported, and an empty
                        // URL with any other type is not.
                        if (!(TextUtils.isEmpty(priveMex.getClickThroughUrl()) && priveMex.getClickThroughType() != ClickThroughType.VIP)) {
                            // Native video ads are not given a plain click here.
                            if (CupidDataUtils.getAdType(card) != PriveMexType.NATIVE_VIDEO) {
                                adsClient.onAdClicked(adId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the card-side click area to the client's ClickArea and sends a click event that carries
     * it. GRAPHIC and BLANK both map to the graphic area. An unmapped or null area sends nothing.
     * A null properties map is replaced with a new one; a caller's map is filled in place.
     */
    public static void onAdElementClickTracking(AdsClient adsClient, PriveMex priveMex, CupidClickArea area, Map<String, Object> properties) {
        if (adsClient != null && priveMex != null) {
            int adId = priveMex.getAdId();
            if (properties == null) {
                properties = new HashMap();
            }
            ClickArea clickArea = null;
            if (area == CupidClickArea.AREA_BUTTON) {
                clickArea = ClickArea.AD_CLICK_AREA_BUTTON;
            } else if (area == CupidClickArea.AREA_ACCOUNT) {
                clickArea = ClickArea.AD_CLICK_AREA_ACCOUNT;
            } else if (area == CupidClickArea.AREA_PORTRAIT) {
                clickArea = ClickArea.AD_CLICK_AREA_PORTRAIT;
            } else if (area == CupidClickArea.AREA_COMMENT) {
                clickArea = ClickArea.AD_CLICK_AREA_COMMENT;
            } else if (area == CupidClickArea.AREA_GRAPHIC || area == CupidClickArea.AREA_BLANK) {
                clickArea = ClickArea.AD_CLICK_AREA_GRAPHIC;
            } else if (area == CupidClickArea.AREA_EXTRA_BUTTON) {
                clickArea = ClickArea.AD_CLICK_AREA_EXT_BUTTON;
            } else if (area == CupidClickArea.AREA_EXTRA_GRAPHIC) {
                clickArea = ClickArea.AD_CLICK_AREA_EXT_GRAPHIC;
            } else if (area == CupidClickArea.AREA_NEGATIVE) {
                clickArea = ClickArea.AD_CLICK_AREA_NEGATIVE;
            } else if (area == CupidClickArea.AREA_PLAYER) {
                clickArea = ClickArea.AD_CLICK_AREA_PLAYER;
            } else if (area == CupidClickArea.AREA_BUTTON_OK) {
                clickArea = ClickArea.AD_CLICK_AREA_BUTTON_OK;
            } else if (area == CupidClickArea.AREA_BUTTON_CANCEL) {
                clickArea = ClickArea.AD_CLICK_AREA_BUTTON_CANCEL;
            }
            if (clickArea != null) {
                properties.put(AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(), clickArea);
                CardLog.log("adPingback", "onInformationAdClick  adId =   ", adId, " area ", clickArea);

                adsClient.onAdEvent(adId, AdEvent2.AD_EVENT_CLICK, properties);
            }
        }
    }

    /**
     * Reports a volume-button click for the video's ad; ad ids of 0 or below are skipped.
     */
    public static void onAdVideoMuteBtn(ICardAdapter adapter, Video adVideo, Event clickEvent) {
        CupidAdsClient cupidAdsClient = adapter != null ? getCupidAdsClient(adapter) : null;
        if (cupidAdsClient != null && cupidAdsClient.getAdsClient() != null) {
            int adId = getAdId(cupidAdsClient, adVideo);
            if (adId <= 0) {
                return;
            }
            Map<String, Object> properties = new HashMap();
            properties.put(AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(), ClickArea.AD_CLICK_AREA_VOLUME_BUTTON);
            CardLog.log("adPingback", "onAdVideoMuteBtn  adId =   ", adId);

            cupidAdsClient.getAdsClient().onAdEvent(adId, AdEvent2.AD_EVENT_CLICK, properties);
        }
    }

    /**
     * Sends a pause event without properties; ad ids of 0 or below are skipped.
     */
    public static void onAdVideoPause(ICardAdapter adapter, Video adVideo, Event clickEvent) {
        CupidAdsClient cupidAdsClient = adapter != null ? getCupidAdsClient(adapter) : null;
        if (cupidAdsClient != null && cupidAdsClient.getAdsClient() != null) {
            int adId = getAdId(cupidAdsClient, adVideo);
            if (adId <= 0) {
                return;
            }
            CardLog.log("adPingback", "onVideoAdPause  adId =   ", adId);

            cupidAdsClient.getAdsClient().onAdEvent(adId, AdEvent2.AD_EVENT_PAUSE, null);
        }
    }

    /**
     * Sends a start event only for videos that CupidDataUtils marks as ads, with a play type
     * derived from the plugin status.
     */
    public static void onAdVideoPlay(ICardAdapter adapter, Video adVideo, int pluginStatus) {
        if (CupidDataUtils.isPriveMex(adVideo) ) {
            AdsClient adsClient = null;
            CupidAdsClient cupidAdsClient = adapter == null ? null : getCupidAdsClient(adapter);
            if (cupidAdsClient != null && cupidAdsClient.getAdsClient() != null) {
                adsClient = cupidAdsClient.getAdsClient();
            }
            if (adsClient == null) {
                return;
            }
            int adId = getAdId(cupidAdsClient, adVideo);
            if (adId <= 0) {
                return;
            }
            // Plugin statuses 4 and 8 give play type 0; every other status gives 1.
            int videoType = pluginStatus == 4 || pluginStatus == 8 ? 0 : 1;

            Map<String, Object> properties = new HashMap<>();
            properties.put(AdnKey.EVENT_PROP_KEY_PLAY_TYPE.value(), videoType);
            CardLog.log("adPingback", "onVideoAdPlay  adId =   ", adId);

            adsClient.onAdEvent(adId, AdEvent2.AD_EVENT_START, properties);
        }
    }


    /**
     * Forwards the caller's progress count unchanged to the client for the video's ad.
     */
    public static void onAdVideoProgressChanged(ICardAdapter adapter, Video adVideo, int currentCount) {
        CupidAdsClient cupidAdsClient = adapter != null ? getCupidAdsClient(adapter) : null;
        if (cupidAdsClient != null && cupidAdsClient.getAdsClient() != null) {
            int adId = getAdId(cupidAdsClient, adVideo);
            if (adId <= 0) {
                return;
            }
            CardLog.log("adPingback", "updateVideoAdProgress  adId =   ", adId);

            cupidAdsClient.getAdsClient().updateAdProgress(adId, currentCount);
        }
    }

    /**
     * Only 25, 50, 75 and 100 trigger a client call; other values are logged and then dropped, so
     * callers must pass these exact numbers.
     */
    public static void onAdVideoQuartProgressChanged(ICardAdapter adapter, Video adVideo, Event clickEvent, int progress) {
        CupidAdsClient cupidAdsClient = adapter != null ? getCupidAdsClient(adapter) : null;
        if (cupidAdsClient != null && cupidAdsClient.getAdsClient() != null) {
            AdsClient adsClient = cupidAdsClient.getAdsClient();
            int adId = getAdId(cupidAdsClient, adVideo);
            if (adId <= 0) {
                return;
            }
            CardLog.log("adPingback", "onVideoAdQuartProgressChanged  adId =   ", adId);

            if (progress == 25) {
                adsClient.onAdFirstQuartile(adId);
            } else if (progress == 50) {
                adsClient.onAdSecondQuartile(adId);
            } else if (progress == 75) {
                adsClient.onAdThirdQuartile(adId);
            } else if (progress == 100) {
                adsClient.onAdCompleted(adId);
            }
        }
    }

    /**
     * Sends a resume event without properties; ad ids of 0 or below are skipped.
     */
    public static void onAdVideoResume(ICardAdapter adapter, Video adVideo, Event clickEvent) {
        CupidAdsClient cupidAdsClient = adapter != null ? getCupidAdsClient(adapter) : null;
        if (cupidAdsClient != null && cupidAdsClient.getAdsClient() != null) {
            int adId = getAdId(cupidAdsClient, adVideo);
            if (adId <= 0) {
                return;
            }
            CardLog.log("adPingback", "onVideoAdResume  adId =   ", adId);

            cupidAdsClient.getAdsClient().onAdEvent(adId, AdEvent2.AD_EVENT_RESUME, null);
        }
    }

    /**
     * The progress argument is sent as the play duration property of the stop event.
     */
    public static void onAdVideoStop(ICardAdapter adapter, Video adVideo, Event clickEvent, int progress) {
        CupidAdsClient cupidAdsClient = adapter != null ? getCupidAdsClient(adapter) : null;
        if (cupidAdsClient != null && cupidAdsClient.getAdsClient() != null) {
            int adId = getAdId(cupidAdsClient, adVideo);
            if (adId <= 0) {
                return;
            }
            CardLog.log("adPingback", "onVideoAdStop  adId =   ", adId);

            Map<String, Object> properties = new HashMap();
            properties.put(AdnKey.EVENT_PROP_KEY_PLAY_DURATION.value(), progress);
            cupidAdsClient.getAdsClient().onAdEvent(adId, AdEvent2.AD_EVENT_STOP, properties);
        }
    }

    /**
     * Reports a block's impression. Blocks that are not ads, or that CupidDataUtils reports as
     * already shown, are skipped.
     */
    public static void onBlockShow(CupidAdsClient cupidAdsClient, Block block) {
        if (block != null && cupidAdsClient != null) {
            if (!CupidDataUtils.isPriveMex(block) || CupidDataUtils.isCupidBlockShow(block)) {
                return;
            }
            Card card = block.card;
            if (card == null) {
                return;
            }
            AdsClient adsClient = cupidAdsClient.getAdsClient();
            int cupidResultId = getCupidResultId(cupidAdsClient, card);
            if (cupidResultId == -1) {
                return;
            }
            if (block.blockStatistics != null) {
                // Set once a result id exists and before any event is sent.
                block.blockStatistics.hasAdCardShow = true;
            }
            // Invisible or empty ad blocks have no ad to display, so a card-show event is sent for
            // the result and ad type instead. Zone id and time slice are attached only when both
            // are set.
            if (CardDataUtils.invisibleBlock(block) || CardDataUtils.isEmptyAdBlock(block)) {
                PriveMexType priveMexType = PriveMexType.UNKNOWN;
                if (card.cardStatistics != null) {
                    priveMexType = CupidDataUtils.getAdShowType(card.cardStatistics.ad_type);
                }
                Map<String, Object> properties = null;
                if (block.blockStatistics != null) {
                    if (!(block.blockStatistics.zone_id == null || block.blockStatistics.time_slice == null)) {
                        properties = new HashMap(2);
                        properties.put(AdnKey.EVENT_PROP_KEY_AD_ZONE_ID.value(), block.blockStatistics.zone_id);
                        properties.put(AdnKey.EVENT_PROP_KEY_TIME_SLICE.value(), block.blockStatistics.time_slice);
                    }
                }
                onInVisibleAdShow(adsClient, cupidResultId, priveMexType, properties);
                return;
            }

            // Visible blocks resolve their own ad and report its impression.
            reportAdImpression(adsClient, getPriveMex(cupidAdsClient, block));
        }
    }

    /**
     * Reports a card's impression once. Cards already marked as shown are skipped, as are cards
     * that are neither entire Cupid cards nor hold a Cupid focus card. Invisible cards send a
     * card-show event for the result. Visible ones report the card-level ad, or, when none
     * resolves, one impression per block that carries a zone id.
     */
    public static void onCardShow(CupidAdsClient cupidAdsClient, Card card) {
        if (card != null && cupidAdsClient != null) {
            AdsClient adsClient = cupidAdsClient.getAdsClient();
            if (adsClient == null || CupidDataUtils.isAdCardShow(card)) {
                return;
            }
            if (!CupidDataUtils.entireCupidCard(card) ) {
                if(!CupidDataUtils.hasCupidFocusCard(card)){
                    return;
                }
            }
            int cupidResultId = getCupidResultId(cupidAdsClient, card);
            if (cupidResultId == -1) {
                return;
            }
            if (card.cardStatistics != null) {
                card.cardStatistics.hasAdCardShow = true;
            }
            // An invisible card without statistics returns without sending any event.
            if (CardDataUtils.invisibleCard(card)) {
                if (card.cardStatistics != null) {
                    PriveMexType adShowType = CupidDataUtils.getAdShowType(card.cardStatistics.ad_type);
                    Map<String, Object> properties = new HashMap();
                    if (card.cardStatistics != null) {
                        properties.put(AdnKey.EVENT_PROP_KEY_AD_ZONE_ID.value(), card.cardStatistics.zone_id);
                        properties.put(AdnKey.EVENT_PROP_KEY_TIME_SLICE.value(), card.cardStatistics.time_slice);
                    }
                    onInVisibleAdShow(adsClient, cupidResultId, adShowType, properties);
                    return;
                }
                return;
            }
            // A null item makes getPriveMex use the card's zone id and time slice.
            PriveMex priveMex = getPriveMex(cupidAdsClient, card, null);
            if (priveMex == null) {
                // Fallback: each block with a zone id resolves its own ad by ad_index and reports
                // it.
                List<ITEM> paths = getAdItemFromCard(card);
                if (paths != null) {
                    for (ITEM path : paths) {
                        reportAdImpression(adsClient, getPriveMex(cupidAdsClient, card, path));
                    }
                    // For card types other than 7 and 21, reaching this fallback also records a
                    // card exception under the "ad_card_show" tag.
                    if (card.card_Type != 7 && card.card_Type != 21) {
                        CardV3ExceptionHandler.onCardException(null, card, "ad_card_show", "focus Ad card_show", 5, 100);

                    }
                }
                return;
            }
            reportAdImpression(adsClient, priveMex);
        }
    }


    /**
     * Chooses the AdCardType for an ad type and sends the card-show event. UNKNOWN and any
     * unlisted type use the mobile-flow type, and NATIVE_IMAGE and NATIVE_MULTI_IMAGE share one
     * type.
     */
    private static void onInVisibleAdShow(AdsClient adsClient, int resultId, PriveMexType adtype, Map<String, Object> properties) {
        AdCardType priveMexCard = AdCardType.AD_CARD_MOBILE_FLOW;
        if (adtype == PriveMexType.NATIVE_VIDEO) {
            priveMexCard = AdCardType.AD_CARD_NATIVE_VIDEO;
        } else if (adtype == PriveMexType.NATIVE_IMAGE || adtype == PriveMexType.NATIVE_MULTI_IMAGE) {
            priveMexCard = AdCardType.AD_CARD_NATIVE_MUTIL_IMAGE;
        } else if (adtype == PriveMexType.ONLINE_MOVIE) {
            priveMexCard = AdCardType.AD_CARD_ONLINE_MOVIE;
        } else if(adtype== PriveMexType.FOCUS){
            priveMexCard = AdCardType.AD_CARD_MOBILE_FOCUS;
        }
        adsClient.onAdCardShowWithProperties(resultId, priveMexCard, properties);
        CardLog.log("adPingback", "Empty AD card onInVisibleAdShow::resultId = ", resultId, ", properties = ", properties, ", adtype = ", adtype);
    }


}
