/*
 * Finds the SDK ad (PriveMex) that belongs to a card, block or element, and caches the SDK result
 * id per page and ad string. Each lookup starts from getCupidResultId. It takes the ad string from
 * the card statistics, the page statistics, or the page's ad_str_map by the card's key, and
 * registers that string with the SDK only on a cache miss. Ads are then found by zone id plus time
 * slice through the SDK. When there is no time slice, the code walks the result's slot schedules
 * and picks an ad by time slice or by position (ad_index).
 */
package org.velreren.android.card.v3.ad;

import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.PriveMex;
import com.norvabex.ads.PriveMexSlot;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;

public class CardV3PriveMexUtils {

    /**
     * Returns -1 when no ad is found, the same negative id that the show and click code treats as
     * "no ad".
     */
    public static int getAdId(ICardAdsClient client, Element e) {
        PriveMex ad = getPriveMex(client, e);
        if (ad == null) {
            return -1;
        }
        return ad.getAdId();
    }

    /**
     * Walks the result's slots in order and takes those whose ad zone id ends with zoneId. Inside
     * such a slot, an ad whose time slice equals timeSlice wins; otherwise the ad at adIndex is
     * taken if it is in range. For example, adIndex 2 with 3 ads picks the third, and adIndex 3
     * picks none. A matched slot that yields nothing lets the search continue with later slots,
     * but a null ad list ends it with null. An empty zoneId matches no slot. SDK exceptions,
     * including iterating a null slot list, are caught and the result found so far is returned.
     */
    public static PriveMex getPriveMex(AdsClient client, String zoneId, int cupidResultId,
            String timeSlice, int adIndex) {
        if (client == null || cupidResultId == -1) {
            return null;
        }
        PriveMex currentAdBundle = null;

        List<PriveMex> ads;
        List<PriveMexSlot> slots;
        try {
            slots = client.getSlotSchedules(cupidResultId);
            for (PriveMexSlot slot : slots) {
                if (!TextUtils.isEmpty(zoneId)
                        && slot.getAdZoneId().endsWith(zoneId)) {
                    ads = client.getAdSchedules(slot.getSlotId());
                    if (ads == null) {
                        return null;
                    }
                    for (PriveMex ad : ads) {
                        if (timeSlice != null && timeSlice.equals(ad.getTimeSlice())) {
                            currentAdBundle = ad;
                            break;
                        }
                    }
                    if (currentAdBundle == null && adIndex >= 0
                            && ads.size() > adIndex) {
                        currentAdBundle = ads.get(adIndex);
                    }
                    // 未找到时继续查找后面匹配的广告位
                    if (currentAdBundle != null) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentAdBundle;
    }

    /**
     * Resolves through the element's item and that item's card, returning null when the element
     * has no item.
     */
    public static PriveMex getPriveMex(CupidAdsClient client, Element e) {
        if (client == null || e == null) {
            return null;
        }
        if (e.item == null) {
            return null;
        }
        return getPriveMex(client, e.item.card, e.item);
    }

    /**
     * 尝试着去获取广告信息：
     * 0. 判断是否是广告卡片
     * 1. 获取cupidResultId
     * 2. 卡片没有timeSlice时，以卡片的zoneId为准（为空则取点击事件data中的zone_id），通过ad_index从该区域的多个广告中找
     * 3. 否则以卡片的zoneId和timeSlice获取广告
     *
     */
    public static PriveMex getPriveMex(ICardAdsClient client, Card card, ITEM item) {
        if (client == null || card == null) {
            return null;
        }
        if (!CupidDataUtils.entireCupidCard(card)) {
            return null;
        }
        int cupidResultId = getCupidResultId(client, card);
        if (cupidResultId == -1) {
            return null;
        }
        String zone = CupidDataUtils.getZoneId(card);
        String timeSlice = getTimeSlice(card);
        // Only when the card has no time slice does a block's click data decide. Its zone_id fills
        // an empty card zone, and its ad_index selects by position.
        if (timeSlice == null && item instanceof Block) {
            Block block = (Block) item;
            if (block.getClickEvent() != null) {
                Event.Data data = block.getClickEvent().data;
                if (data != null) {
                    if (StringUtils.isEmpty(zone)) {
                        zone = data.zone_id;
                    }
                    // timeSlice is null here, so only the ad_index position can select the ad
                    // inside the matched slot.
                    return getPriveMex(client.getAdsClient(), zone, cupidResultId, null,
                            StringUtils.parseInt(data.ad_index));
                }
            }
        }
        return getPriveMexByAdZoneIdAndTimeSlice(client.getAdsClient(), cupidResultId, zone, timeSlice);
    }

    /**
     * 尝试着去获取Block的广告信息：
     * 0. 整个卡片是广告卡片时按卡片获取
     * 1. 获取cupidResultId
     * 2. Block没有timeSlice时，以Block的zoneId为准（为空则取点击事件data中的zone_id），通过ad_index从该区域的多个广告中找
     * 3. 否则以Block的zoneId和timeSlice获取广告，为空时取卡片的
     *
     */
    public static PriveMex getPriveMex(ICardAdsClient client, Block block) {
        if (block == null || block.card == null || client == null) {
            return null;
        }
        // Whole cupid cards are resolved at card level, so the block's own zone and time slice are
        // ignored.
        if (CupidDataUtils.entireCupidCard(block.card)) {
            return getPriveMex(client, block.card, block);
        }
        int cupidResultId = getCupidResultId(client, block.card);
        if (cupidResultId == -1) {
            return null;
        }

        String zone = CupidDataUtils.getZoneId(block);
        String timeSlice = CupidDataUtils.getTimeSlice(block);
        // Without a block time slice, the click data's zone_id and ad_index drive a positional
        // lookup, as in the card overload.
        if (timeSlice == null && block.getClickEvent() != null) {
            Event.Data data = block.getClickEvent().data;
            if (data != null) {
                if (StringUtils.isEmpty(zone)) {
                    zone = data.zone_id;
                }
                return getPriveMex(client.getAdsClient(), zone, cupidResultId, timeSlice,
                        StringUtils.parseInt(data.ad_index));
            }
        }
        // A missing block zone or time slice is filled from the card, each independently.
        if (TextUtils.isEmpty(zone)) {
            zone = CupidDataUtils.getZoneId(block.card);
        }
        if (TextUtils.isEmpty(timeSlice)) {
            timeSlice = CupidDataUtils.getTimeSlice(block.card);
        }
        return getPriveMexByAdZoneIdAndTimeSlice(client.getAdsClient(), cupidResultId, zone, timeSlice);
    }

    /**
     * Same resolution as the CupidAdsClient overload, for any ICardAdsClient.
     */
    public static PriveMex getPriveMex(ICardAdsClient client, Element e) {
        if (client == null || e == null) {
            return null;
        }
        if (e.item == null) {
            return null;
        }
        return getPriveMex(client, e.item.card, e.item);
    }

    /**
     * Asks the SDK directly for the ad at a zone and time slice. A null zone or time slice returns
     * null without calling the SDK, and SDK exceptions also yield null.
     */
    public static PriveMex getPriveMexByAdZoneIdAndTimeSlice(AdsClient adsClient, int cupidResultId,
            String zone, String timeSlice) {
        if (adsClient == null || cupidResultId == 0
                || zone == null || timeSlice == null) {
            return null;
        }
        PriveMex currentAdBundle = null;
        try {
            currentAdBundle = adsClient.getPriveMexByAdZoneIdAndTimeSlice(cupidResultId, zone,
                    timeSlice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentAdBundle;
    }

    /**
     * Returns the SDK result id for a card's ad string, or -1. The card's ad_str is preferred over
     * the page's ad_str. When the card has an ad_str_key and the page has an ad_str_map, the map
     * entry replaces both; a missing entry then leads to -1.
     */
    public static int getCupidResultId(ICardAdsClient client, Card card) {
        if (client == null || card == null) {
            return -1;
        }
        String adStr = "";
        if (card.getStatistics() != null
                && !TextUtils.isEmpty(card.getStatistics().ad_str)) {
            adStr = card.getStatistics().ad_str;
        } else if (card.page != null
                && card.page.getStatistics() != null
                && !TextUtils.isEmpty(card.page.getStatistics().ad_str)) {
            adStr = card.page.getStatistics().ad_str;
        }
        if (card != null && card.cardStatistics != null &&
                !TextUtils.isEmpty(card.getStatistics().ad_str_key)) {
            String adStrKey = card.cardStatistics.ad_str_key;
            if (card.page != null && card.page.getStatistics() != null &&
                    card.page.getStatistics().ad_str_map != null) {
                adStr = card.page.getStatistics().ad_str_map.get(adStrKey);
            }
        }

        if (TextUtils.isEmpty(adStr)) {
            return -1;
        }
        // Cache key: the page's hash (0 without a page) paired with the ad string's hash, so the
        // same ad string on two pages is registered separately.
        int cardId = 0;
        if (card.page != null) {
            cardId = card.page.hashCode();
        }
        int dataId = adStr.hashCode();
        int cupidResultId = client.getCachedResultId(dataId, cardId);
        CardLog.log("adPingback", "cupidResultId" + cupidResultId + "---" + dataId + "---" + cardId);
        if (client.validResultId(cupidResultId)) {
            return cupidResultId;
        } else {
            // Data counts as cached when the page has a positive cache timestamp.
            boolean isFromCacheData = card.page != null && card.page
                    .getCacheTimestamp() > 0;
            cupidResultId = CardV3BaseAdActions.getAdsClientWithAdStr(client
                    .getAdsClient(), adStr, isFromCacheData);
            CardLog.log("adPingback", "getCupidResultId" + cupidResultId + "---" + dataId + "---" + cardId);
            // Only valid ids are cached, so a failed registration is attempted again on the next
            // call.
            if (client.validResultId(cupidResultId)) {
                client.putCachedResultId(dataId, cardId, cupidResultId);
            }
            return cupidResultId;
        }
    }

    /**
     * Returns "1" when apkName names an installed app, otherwise "0". The name comes from the
     * card's kv data, or from the ad's creative object when that is empty.
     */
    public static String getDeepLinkStatus(PriveMex ad, Card card) {
        String deeplinkInfo = null;
        if (card != null) {
            deeplinkInfo = card.getVauleFromKv("apkName");
        }
        if (StringUtils.isEmpty(deeplinkInfo)) {
            deeplinkInfo = String.valueOf(ad.getCreativeObject().get("apkName"));
        }
        return !StringUtils.isEmpty(deeplinkInfo) && ApkUtil
                .isAppInstalled(CardContext.getContext(), deeplinkInfo) ? "1" : "0";
    }

    /**
     * Returns null when the card or its statistics are missing, which callers treat as "no time
     * slice".
     */
    public static String getTimeSlice(Card card) {
        String ts = null;
        if (card != null && card.cardStatistics != null) {
            ts = card.cardStatistics.time_slice;
        }
        return ts;
    }

}
