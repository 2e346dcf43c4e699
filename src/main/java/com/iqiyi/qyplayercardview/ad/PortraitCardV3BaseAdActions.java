/*
 * Reports card and block ad events (impressions, clicks and shows of invisible or empty ad cards)
 * to an AdsClient, and turns an ad data string into a result id. In the show paths, onCardShow and
 * onBlockShow filter out non-ad or already counted items and resolve a result id through
 * PortraitCardV3AdUtils. They then set hasAdCardShow and either send an ad-card show carrying zone
 * and time-slice properties, or an impression per PriveMex. In the click path, onCardAdTracking
 * walks from event data to block, card, result id and a PriveMex found by zone id and time slice,
 * then sends either an area click or a plain click. Every method is static, and no state is shared
 * beyond the passport key constant.
 */
package com.iqiyi.qyplayercardview.ad;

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

public class PortraitCardV3BaseAdActions {

    private static String PASSPORTID = "passportId";

    /***
     * 曝光
     *
     * @param adsClient
     *            AdsClient实例
     * @param priveMex
     *            返回的AD对象
     */
     static void onAdImpression(final AdsClient adsClient,
        final PriveMex priveMex) {
        // Skips silently on a null client or ad; ad id 0 is still reported, while negative ids are
        // not.
        if (adsClient != null && priveMex != null) {
            int adId = priveMex.getAdId();
            if (adId >= 0) {
                adsClient.onAdEvent(adId, AdEvent2.AD_EVENT_IMPRESSION, null);
                CardLog.log("adPingback","onAdShow  PriveMex =   " , priveMex);
            }
        }
    }

    /**
     * 获取点击事件带有 zone_id 的 block 列表
     *
     * @param card
     * @return
     * 没有符合条件的 block 时返回 null,
     * 否则至少有一个元素
     */
    private static List<ITEM> getAdItemFromCard(Card card){
        List<ITEM> itemList = null;
        if(card!=null&&card.blockList!=null){
            for(Block block : card.blockList){
                // A block qualifies only when its click event has data with a non-empty zone_id.
                // Matches keep card order and are stored as ITEMs.
                if(block.getClickEvent()!=null
                        &&block.getClickEvent().data!=null
                        && !TextUtils.isEmpty(block.getClickEvent().data.zone_id)){
                    if(itemList==null){
                        itemList = new LinkedList<>();
                    }
                    itemList.add(block);
                }
            }
        }
        return itemList;
    }

    /**
     * 通过调用CupidSDK库里API，
     * 通过AD数据字符串获取resultID
     *
     * @param adsClient
     *            AdsClient实例
     * @param adStr
     *            广告数据json串
     * @param removeADWhileADPlaying
     *            当播放贴片广告时是否移除正在播放的广告
     * @return resultID int值,失败时为-1
     */
    public static int getAdsClientWithAdStr(final AdsClient adsClient, String adStr,
                                            boolean removeADWhileADPlaying) {
        // -1 stays the result when the client or string is null, or when either SDK call throws.
        int resultID = -1;
        if (adsClient != null) {
            if (adStr != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                // An empty passport id is sent when no user info or login response is available,
                // so the status map always carries the key.
                String passportid = "";
                UserInfo userInfo = (UserInfo) ModuleManager.getInstance()
                        .getPassportModule()
                        .getDataFromModule(PassportExBean
                                .obtain(101));
                if (userInfo != null && userInfo.getLoginResponse() != null) {
                    passportid = userInfo.getLoginResponse().getUserId();
                }
                // Stored under the key held in PASSPORTID.
                map.put(PASSPORTID, passportid);
                try {
                    // The status is set before the ad data is handed over. Both calls share the
                    // try, so a failure in either leaves -1.
                    adsClient.setSdkStatus(map);
                    resultID = adsClient
                            .onRequestMobileServerSucceededWithAdData(adStr,
                                    "", PlayerVideoLib.getPLAYER_ID(),removeADWhileADPlaying);
                    CardLog.log("adPingback",resultID + "onRequestMobileServerSucceededWithAdData");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultID;
    }

    public static ICardAdsClient getCardAdsClient(ICardAdapter adapter) {

        // Returns the adapter's client, or null when the adapter or its client is null; instanceof
        // is false for a null reference.
        if(adapter!=null) {
            ICardAdsClient temp = adapter.getCardAdsClient();
            if (temp instanceof ICardAdsClient) {
                return temp;
            }
        }
        return null;
    }

    public static PortraitCardV3AdsClient getCupidAdsClient(ICardAdapter adapter) {

        // Unlike getCardAdsClient, this also returns null for any client that is not a
        // PortraitCardV3AdsClient.
        if(adapter!=null) {
            ICardAdsClient temp = adapter.getCardAdsClient();
            if (temp instanceof PortraitCardV3AdsClient) {
                return (PortraitCardV3AdsClient) temp;
            }
        }
        return null;
    }

    /**
     * 透传交互数据
     * 如果不是cupid ad 返回null
     * @param adapter
     * @param block
     * @return
     */
    public static String getInteractionData(ICardAdapter adapter, Block block){
        // Returns null unless the block has a card, the adapter yields a client that wraps an
        // AdsClient, the result id is not -1 and the PriveMex has a non-negative ad id. Only then
        // does the SDK supply data for that result and ad pair.
        if(adapter!=null && block!=null){
            if(block.card!=null) {
                ICardAdsClient adsClient = adapter!=null?getCardAdsClient(adapter):null;
                if (adsClient != null && adsClient.getAdsClient() != null) {
                    int resultId=PortraitCardV3AdUtils.getCupidResultId(adsClient, block.card);
                    if (resultId==-1) {
                        return null;
                    }
                    PriveMex priveMex= PortraitCardV3AdUtils.getPriveMex(adsClient, block.card,block);
                    if(priveMex!=null && priveMex.getAdId()>=0){
                        return adsClient.getAdsClient().getCupidInteractionData(resultId, priveMex.getAdId());
                    }
                }
            }
        }
        return null;
    }




    /**
     * 点击专用
     * @param adsClient
     * @param priveMex
     * @param area
     * @param properties
     */
    public static void onAdElementClickTracking(final AdsClient adsClient,
                                         final PriveMex priveMex, final CupidClickArea area,
                                         Map<String, Object> properties) {
        if (adsClient != null && priveMex != null) {
            int adId = priveMex.getAdId();
            // A null map is replaced so the click area can always be stored. A map passed in is
            // modified in place.
            if (properties == null) {
                properties = new HashMap<String, Object>();
            }
            // Translates CupidClickArea into the SDK's ClickArea. AREA_GRAPHIC and AREA_BLANK
            // share one value, so a tap on blank space is reported as AD_CLICK_AREA_GRAPHIC.
            ClickArea clickarea = null;
            if (area == CupidClickArea.AREA_BUTTON) {
                // 点击播放
                clickarea = ClickArea.AD_CLICK_AREA_BUTTON;
            } else if (area == CupidClickArea.AREA_ACCOUNT) {
                // 点击用户帐号
                clickarea = ClickArea.AD_CLICK_AREA_ACCOUNT;
            } else if (area == CupidClickArea.AREA_PORTRAIT) {
                // 点击头像
                clickarea = ClickArea.AD_CLICK_AREA_PORTRAIT;
            } else if (area == CupidClickArea.AREA_COMMENT) {
                // 点击广告评论
                clickarea = ClickArea.AD_CLICK_AREA_COMMENT;
            }else if(area == CupidClickArea.AREA_GRAPHIC
                    || area == CupidClickArea.AREA_BLANK){
                // 点击图文或空白区域
                clickarea = ClickArea.AD_CLICK_AREA_GRAPHIC;
            } else if(area == CupidClickArea.AREA_EXTRA_BUTTON){
                clickarea = ClickArea.AD_CLICK_AREA_EXT_BUTTON;
            }else if(area == CupidClickArea.AREA_EXTRA_GRAPHIC){
                clickarea = ClickArea.AD_CLICK_AREA_EXT_GRAPHIC;
            } else if(area == CupidClickArea.AREA_NEGATIVE){
                clickarea = ClickArea.AD_CLICK_AREA_NEGATIVE;
            } else if(area == CupidClickArea.AREA_PLAYER){
                clickarea = ClickArea.AD_CLICK_AREA_PLAYER;
            } else if(area == CupidClickArea.AREA_BUTTON_OK){
                clickarea = ClickArea.AD_CLICK_AREA_BUTTON_OK;
            } else if(area == CupidClickArea.AREA_BUTTON_CANCEL){
                clickarea = ClickArea.AD_CLICK_AREA_BUTTON_CANCEL;
            }
            // An area with no mapping, null included, sends no click event at all.
            if (clickarea != null) {
                properties.put(
                        AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(),
                        clickarea);
                CardLog.log("adPingback","onInformationAdClick  adId =   " , adId, " area " , clickarea);
                adsClient.onAdEvent(adId, AdEvent2.AD_EVENT_CLICK,
                        properties);
            }
        }
    }

    public static void onBlockShow(ICardAdsClient iCardAdsClient, Block block){
        // Non-ad blocks, blocks already counted by isCupidBlockShow, blocks without a card and
        // cards without a result id all return before anything is flagged or sent.
        if(block == null || iCardAdsClient == null){
            return;
        }
        if(!CupidDataUtils.isPriveMex(block)){
            // 不是 Ad 的上报不发送。
            return;
        }
        if(CupidDataUtils.isCupidBlockShow(block)){
            return;
        }

        Card card = block.card;
        if(card == null){
            return ;
        }

        // Read here but used only in the reporting branches below.
        AdsClient adsClient = iCardAdsClient.getAdsClient();
        int cupidResultId=PortraitCardV3AdUtils.getCupidResultId(iCardAdsClient, card);
        if (cupidResultId==-1) {
            return;
        }

        // Flagged only after the result id check, so a block whose card has no result id stays
        // unflagged.
        if(block.blockStatistics != null){
            block.blockStatistics.hasAdCardShow = true;
        }

        // Invisible or empty ad blocks get one ad-card show for the whole result instead of a
        // per-ad impression.
        if(CardDataUtils.invisibleBlock(block) || CardDataUtils.isEmptyAdBlock(block)){
            // Without cardStatistics the type stays UNKNOWN, which onInVisibleAdShow sends as the
            // mobile-flow card.
            PriveMexType adType = PriveMexType.UNKNOWN;
            if(card.cardStatistics!=null){
                adType=CupidDataUtils.getAdShowType(card.cardStatistics.ad_type);
            }
            Map<String, Object> properties = null;
            // Properties are sent only when both zone_id and time_slice are present; otherwise
            // null is passed on.
            if(block.blockStatistics != null
                    && block.blockStatistics.zone_id!=null
                    && block.blockStatistics.time_slice!=null){
                properties = new HashMap<>(2);
                properties.put(AdnKey.EVENT_PROP_KEY_AD_ZONE_ID.value(),block.blockStatistics.zone_id);
                properties.put(AdnKey.EVENT_PROP_KEY_TIME_SLICE.value(),block.blockStatistics.time_slice);
            }
            onInVisibleAdShow(adsClient, cupidResultId, adType, properties);
        }else {
            // Looks up the PriveMex for this block; onAdImpression drops a null result.
            onAdImpression(adsClient, PortraitCardV3AdUtils.getPriveMex(iCardAdsClient, block));
        }
    }

    /**
     * 卡片层的ad 点击上报。
     * @param adapter
     * @param data
     */
    public static void onCardAdTracking(ICardAdapter adapter, EventData data) {
        // Each guard below returns without reporting. The chain runs adapter client, wrapped
        // AdsClient, block from the event data, its card, result id and the PriveMex matched by
        // zone id and time slice.
        if(data == null || data.getData() == null || data.getEvent() == null){
            return;
        }
        ICardAdsClient adsClient = adapter!=null?getCardAdsClient(adapter):null;
        if (adsClient == null) {
            return ;
        }

        AdsClient source = adsClient.getAdsClient();
        if(source == null){
            return;
        }

        Block block = CardDataUtils.getBlock(data);
        if(block == null){
            return;
        }

        Card card = block.card;
        if(card == null){
            return;
        }

        int cupidResultId = PortraitCardV3AdUtils.getCupidResultId(adsClient, card);
        if (cupidResultId==-1) {
            return;
        }

        // The ad is matched by the card's zone id and time slice, not by the clicked block.
        PriveMex priveMex = PortraitCardV3AdUtils.getPriveMexByAdZoneIdAndTimeSlice(source,
                cupidResultId, CupidDataUtils.getZoneId(card),
                PortraitCardV3AdUtils.getTimeSlice(card));

        if(priveMex == null){
            return;
        }
        Event event = data.getEvent();
        if(event.eventStatistics!=null){
            // An ad_area of "none" suppresses the click entirely.
            if("none".equals(event.eventStatistics.ad_area)){
                return;
            }

            // A recognised area sends an area click and stops. An unknown or absent value falls
            // through to the plain click below.
            CupidClickArea clickArea = CupidClickArea.fromValue(event.eventStatistics.ad_area);
            if(clickArea !=null) {
                onAdElementClickTracking(source, priveMex, clickArea, null);
                return;
            }
        }

        int adId = priveMex.getAdId();
        if (adId >= 0) {
            // With no click-through URL, only VIP click-through ads are still reported as clicked.
            if(TextUtils.isEmpty(priveMex.getClickThroughUrl())
                            && priveMex.getClickThroughType() != ClickThroughType.VIP){
                return;
            }
            // Native video cards never get onAdClicked from this path.
            if(CupidDataUtils.getAdType(card)!=PriveMexType.NATIVE_VIDEO) {
                source.onAdClicked(adId);
            }
        }
    }

    public static void onCardShow(ICardAdsClient adsClient, Card card){
        if(card == null){
            return;
        }

        if(adsClient == null){
            return;
        }
        AdsClient source = adsClient.getAdsClient();
        if(source == null){
            return;
        }

        // 只支持 卡片级别的ad
        if(CupidDataUtils.isAdCardShow(card)){
            return;
        }
        // Only cards that are wholly ad cards or that hold a focus ad go on.
        if(!CupidDataUtils.entireCupidCard(card) && !CupidDataUtils.hasCupidFocusCard(card)){
            return;
        }
        int cupidResultId=PortraitCardV3AdUtils.getCupidResultId(adsClient, card);
        if (cupidResultId==-1) {
            return;
        }

        // Flagged before the invisible-card check, so the flag is set even if cardStatistics is
        // missing later.
        if(card.cardStatistics != null){
            card.cardStatistics.hasAdCardShow = true;
        }
        // For an invisible card, missing cardStatistics ends the method without sending anything.
        if(CardDataUtils.invisibleCard(card)){
            if(card.cardStatistics == null){
                return;
            }
            PriveMexType adType = CupidDataUtils.getAdShowType(card
                    .cardStatistics.ad_type);
            // Unlike onBlockShow, both properties are put here even when their values are null.
            Map<String, Object> properties = new HashMap<String, Object>();
            if(card.cardStatistics != null){
                properties.put(AdnKey.EVENT_PROP_KEY_AD_ZONE_ID.value(),card.cardStatistics.zone_id);
                properties.put(AdnKey.EVENT_PROP_KEY_TIME_SLICE.value(),card.cardStatistics.time_slice);
            }
            onInVisibleAdShow(source, cupidResultId, adType, properties);
        }else{
            // A null item asks for the card-level PriveMex. When there is none, each block whose
            // click event has a zone_id is reported on its own.
            PriveMex ad = PortraitCardV3AdUtils.getPriveMex(adsClient, card, null);
            if(ad == null){
                List<ITEM> itemList = getAdItemFromCard(card);
                if(itemList == null){
                    return;
                }
                for(ITEM item : itemList){
                    PriveMex temp = PortraitCardV3AdUtils.getPriveMex(adsClient, card, item);
                    // onAdImpression ignores a null PriveMex, so blocks without an ad are skipped
                    // without error.
                    onAdImpression(source,temp);
                }
                // After the per-block impressions, a card exception is logged because no
                // card-level ad was found, except for the excluded types.
                if(card.card_Type!=7
                        &&card.card_Type!=21) {   // card_Type 7 和 21 不上报异常
                    CardV3ExceptionHandler.onCardException(null, card, "ad_card_show", "focus Ad card_show",
                            5, 100);
                }
                // Returns here so no card-level impression is attempted with a null ad.
                return;
            }
            onAdImpression(source, ad);
        }
    }
    /**
     * Maps PriveMexType to AdCardType. NATIVE_IMAGE and NATIVE_MULTI_IMAGE share the multi-image card.
     * Anything unmatched, UNKNOWN included, is sent as AD_CARD_MOBILE_FLOW.
     */
    private static void onInVisibleAdShow(final AdsClient adsClient,
                                          int resultId, final PriveMexType adType,
                                          Map<String, Object> properties) {
        // This default also covers a null adType.
        AdCardType adCard = AdCardType.AD_CARD_MOBILE_FLOW;
        if (adType == PriveMexType.NATIVE_VIDEO) {
            adCard = AdCardType.AD_CARD_NATIVE_VIDEO;
        } else if (adType == PriveMexType.NATIVE_IMAGE || adType == PriveMexType.NATIVE_MULTI_IMAGE) {
            adCard = AdCardType.AD_CARD_NATIVE_MUTIL_IMAGE;
        } else if (adType == PriveMexType.ONLINE_MOVIE) {
            adCard = AdCardType.AD_CARD_ONLINE_MOVIE;
        } else if (adType == PriveMexType.FOCUS) {
            adCard = AdCardType.AD_CARD_MOBILE_FOCUS;
        }
        // One show is sent for the whole result id, not per ad. The log runs only after the SDK
        // call returns.
        adsClient.onAdCardShowWithProperties(resultId, adCard, properties);
        CardLog.log("adPingback",
                "Empty AD card onInVisibleAdShow::resultId = " , resultId
                        ,", properties = " , properties , ", adtype = " , adType);
    }
}
