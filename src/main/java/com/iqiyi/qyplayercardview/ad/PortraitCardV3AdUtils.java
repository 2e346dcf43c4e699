/*
 * Finds the ad object behind a card, block or element. Each lookup first gets a cupid result id
 * from getCupidResultId, which caches ids in the ICardAdsClient keyed by ad string and page. It
 * then reads a zone id and time slice from the card or block and asks the ads client either by
 * zone and time slice, or by scanning slot schedules for a zone suffix and a time-slice or index
 * match. Missing input gives null, or -1 for ids, and ads-client exceptions are caught and
 * printed.
 */
package com.iqiyi.qyplayercardview.ad;

import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.PriveMex;
import com.norvabex.ads.PriveMexSlot;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;

public class PortraitCardV3AdUtils
{
    /**
     * Gives -1 when no ad can be found for the element.
     */
    public static int getAdId(final ICardAdsClient adsClient, final Element element) {
        final PriveMex priveMex = getPriveMex(adsClient, element);
        if (priveMex == null) {
            return -1;
        }
        return priveMex.getAdId();
    }
    
    public static PriveMex getPriveMex(final PortraitCardV3AdsClient adsClient, final Element element) {
        if (adsClient == null || element == null || element.item == null) {
            return null;
        }
        return getPriveMex(adsClient, element.item.card, element.item);
    }
    
    /**
     * Scans the result's slots for a zone id ending with adZoneID, so a slot zone "a_1001" matches
     * "1001". In a matching slot, a time-slice match wins; otherwise the ad at adIndex is taken if
     * it is in range. For example, adIndex 2 with three schedules gives the third ad. An
     * out-of-range index moves on to the next matching slot, while a null schedule list ends the
     * search with null.
     */
    public static PriveMex getPriveMex(final AdsClient adsClient, final String adZoneID, final int cupidResultId, final String timeSlice, final int adIndex) {
        if (adsClient != null) {
            if (cupidResultId != -1) {
                try {
                    for (final PriveMexSlot priveMexSlot : adsClient.getSlotSchedules(cupidResultId)) {
                        if (!TextUtils.isEmpty((CharSequence)adZoneID) && priveMexSlot.getAdZoneId().endsWith(adZoneID)) {
                            final List<PriveMex> adSchedules = adsClient.getAdSchedules(priveMexSlot.getSlotId());
                            if (adSchedules == null) {
                                return null;
                            }
                            for (final PriveMex priveMex : adSchedules) {
                                if (timeSlice != null && timeSlice.equals(priveMex.getTimeSlice())) {
                                    return priveMex;
                                }
                            }
                            if (adIndex >= 0 && adSchedules.size() > adIndex) {
                                return adSchedules.get(adIndex);
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * Works only for cards that are entirely cupid cards. When the card has no time slice and the
     * refer object is a Block with click data, it looks up by index. That lookup uses the card's
     * zone, or the event's zone_id when the card has none, with a null time slice. Otherwise it
     * looks up by zone and time slice, which gives null if either is missing.
     */
    public static PriveMex getPriveMex(final ICardAdsClient icardAdsClient, final Card card, final ITEM referObject) {
        if (icardAdsClient == null || card == null) {
            return null;
        }
        if (!CupidDataUtils.entireCupidCard(card)) {
            return null;
        }
        final int cupidResultId = getCupidResultId(icardAdsClient, card);
        if (cupidResultId == -1) {
            return null;
        }
        final String zoneId = CupidDataUtils.getZoneId(card);
        final String timeSlice = getTimeSlice(card);
        if (timeSlice == null && referObject instanceof Block) {
            final Block block = (Block)referObject;
            if (block.getClickEvent() != null) {
                final Event.Data data = block.getClickEvent().data;
                if (data != null) {
                    String adZoneId;
                    if (StringUtils.isEmpty(zoneId)) {
                        adZoneId = data.zone_id;
                    }
                    else {
                        adZoneId = zoneId;
                    }
                    return getPriveMex(icardAdsClient.getAdsClient(), adZoneId, cupidResultId, null, StringUtils.parseInt(data.ad_index));
                }
            }
        }
        return getPriveMexByAdZoneIdAndTimeSlice(icardAdsClient.getAdsClient(), cupidResultId, zoneId, timeSlice);
    }
    
    /**
     * Whole-cupid cards go to the card-level lookup. For other cards, the block's own zone and
     * time slice are used. With no time slice but click data, it looks up by index and passes the
     * still-null time slice.
     */
    public static PriveMex getPriveMex(final ICardAdsClient icardAdsClient, final Block block) {
        if (block == null || block.card == null || icardAdsClient == null) {
            return null;
        }
        if (CupidDataUtils.entireCupidCard(block.card)) {
            return getPriveMex(icardAdsClient, block.card, block);
        }
        final int cupidResultId = getCupidResultId(icardAdsClient, block.card);
        if (cupidResultId == -1) {
            return null;
        }
        final String zoneId = CupidDataUtils.getZoneId(block);
        final String timeSlice = CupidDataUtils.getTimeSlice(block);
        if (timeSlice == null && block.getClickEvent() != null) {
            final Event.Data data = block.getClickEvent().data;
            if (data != null) {
                String adZoneId;
                if (StringUtils.isEmpty(zoneId)) {
                    adZoneId = data.zone_id;
                }
                else {
                    adZoneId = zoneId;
                }
                return getPriveMex(icardAdsClient.getAdsClient(), adZoneId, cupidResultId, timeSlice, StringUtils.parseInt(data.ad_index));
            }
        }
        // Fall back to the card's zone id and time slice when the block has none
        String cardZoneId = zoneId;
        if (TextUtils.isEmpty((CharSequence)zoneId)) {
            cardZoneId = CupidDataUtils.getZoneId(block.card);
        }
        String cardTimeSlice = timeSlice;
        if (TextUtils.isEmpty((CharSequence)timeSlice)) {
            cardTimeSlice = CupidDataUtils.getTimeSlice(block.card);
        }
        return getPriveMexByAdZoneIdAndTimeSlice(icardAdsClient.getAdsClient(), cupidResultId, cardZoneId, cardTimeSlice);
    }
    
    public static PriveMex getPriveMex(final ICardAdsClient icardAdsClient, final Element element) {
        if (icardAdsClient == null || element == null || element.item == null) {
            return null;
        }
        return getPriveMex(icardAdsClient, element.item.card, element.item);
    }
    
    /**
     * Rejects a result id of 0 and a null zone or time slice. An exception from the client is
     * printed and null is returned.
     */
    public static PriveMex getPriveMexByAdZoneIdAndTimeSlice(final AdsClient adsClient, final int cupidResultId, final String adZoneId, final String timeSlice) {
        if (adsClient == null || cupidResultId == 0 || adZoneId == null || timeSlice == null) {
            return null;
        }
        PriveMex priveMexByAdZoneIdAndTimeSlice = null;
        try {
            priveMexByAdZoneIdAndTimeSlice = adsClient.getPriveMexByAdZoneIdAndTimeSlice(cupidResultId, adZoneId, timeSlice);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return priveMexByAdZoneIdAndTimeSlice;
    }
    
    /**
     * Takes ad_str from the card statistics first, then from the page statistics. The result id is
     * cached per pair of ad_str hash and page hash.
     */
    public static int getCupidResultId(final ICardAdsClient icardAdsClient, final Card card) {
        if (icardAdsClient == null || card == null) {
            return -1;
        }
        String ad_str = "";
        if (card.getStatistics() != null && !TextUtils.isEmpty((CharSequence)card.getStatistics().ad_str)) {
            ad_str = card.getStatistics().ad_str;
        }
        else if (card.page != null && card.page.getStatistics() != null && !TextUtils.isEmpty((CharSequence)card.page.getStatistics().ad_str)) {
            ad_str = card.page.getStatistics().ad_str;
        }
        // When an ad_str_key is present and the page has an ad_str_map, the mapped value replaces
        // ad_str. A key with no entry leaves it empty, so the method returns -1.
        if (card != null && card.cardStatistics != null && !TextUtils.isEmpty((CharSequence)card.getStatistics().ad_str_key)) {
            final String ad_str_key = card.cardStatistics.ad_str_key;
            if (card.page != null && card.page.getStatistics() != null && card.page.getStatistics().ad_str_map != null) {
                ad_str = card.page.getStatistics().ad_str_map.get(ad_str_key);
            }
        }
        if (TextUtils.isEmpty((CharSequence)ad_str)) {
            return -1;
        }
        int pageHashCode;
        // A card without a page uses 0 as the page part of the cache key.
        if (card.page != null) {
            pageHashCode = card.page.hashCode();
        }
        else {
            pageHashCode = 0;
        }
        final int hashCode = ad_str.hashCode();
        final int cachedResultId = icardAdsClient.getCachedResultId(hashCode, pageHashCode);
        CardLog.log("adPingback", new Object[] { "cupidResultId" + cachedResultId + "---" + hashCode + "---" + pageHashCode });
        if (icardAdsClient.validResultId(cachedResultId)) {
            return cachedResultId;
        }
        // Asks the ads client to refresh when the page carries a cache timestamp above 0.
        boolean refresh = false;
        if (card.page != null) {
            refresh = (card.page.getCacheTimestamp() > 0L);
        }
        final int adsClientWithAdStr = PortraitCardV3BaseAdActions.getAdsClientWithAdStr(icardAdsClient.getAdsClient(), ad_str, refresh);
        CardLog.log("adPingback", new Object[] { "getCupidResultId" + adsClientWithAdStr + "---" + hashCode + "---" + pageHashCode });
        // Only valid ids are cached, so an invalid result is asked for again on the next call.
        if (icardAdsClient.validResultId(adsClientWithAdStr)) {
            icardAdsClient.putCachedResultId(hashCode, pageHashCode, adsClientWithAdStr);
        }
        return adsClientWithAdStr;
    }
    
    public static String getTimeSlice(final Card card) {
        // Null when the card has no statistics; the time slice itself may also be null.
        if (card == null || card.cardStatistics == null) {
            return null;
        }
        return card.cardStatistics.time_slice;
    }
}
