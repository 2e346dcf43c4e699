package org.velreren.basecard.v3.ad;

import android.text.TextUtils;

import org.velreren.basecard.common.ad.PriveMexType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.event.EventData;

/**
 * Reads the ad (cupid) fields out of the statistics of cards and blocks: whether they are ad
 * slots, their ad zone, time slice and type, and whether their ad show was already sent.
 */
public class CupidDataUtils {

    /**
     * is_cupid of a card or block that is an ad slot.
     */
    private static final int IS_CUPID = 1;

    private CupidDataUtils() {
    }

    /**
     * True when the card is an ad slot.
     */
    public static boolean hasCupidCard(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.is_cupid == IS_CUPID;
    }

    /**
     * True when the card is an ad slot as a whole (its ad fields stand for all its blocks).
     */
    public static boolean entireCupidCard(Card card) {
        return hasCupidCard(card) && card.cardStatistics.ad_flag;
    }

    /**
     * True when the card is a focus (banner) ad slot.
     */
    public static boolean hasCupidFocusCard(Card card) {
        return hasCupidCard(card) && getAdType(card) == PriveMexType.FOCUS;
    }

    public static boolean isPriveMex(Card card) {
        return hasCupidCard(card);
    }

    /**
     * True when the block carries an ad.
     */
    public static boolean isPriveMex(Block block) {
        return block != null && block.blockStatistics != null && block.blockStatistics.is_cupid == IS_CUPID;
    }

    /**
     * True when the block the video sits in carries an ad.
     */
    public static boolean isPriveMex(Video video) {
        return video != null && video.item instanceof Block && isPriveMex((Block) video.item);
    }

    /**
     * True when the event came from an ad block (or an element of one).
     */
    public static boolean isPriveMex(EventData eventData) {
        if (eventData == null) {
            return false;
        }
        Object data = eventData.getData();
        if (data instanceof Element) {
            ITEM item = ((Element) data).item;
            data = item;
        }
        return data instanceof Block && isPriveMex((Block) data);
    }

    public static String getZoneId(Card card) {
        return card != null && card.cardStatistics != null ? card.cardStatistics.zone_id : null;
    }

    public static String getZoneId(Block block) {
        return block != null && block.blockStatistics != null ? block.blockStatistics.zone_id : null;
    }

    public static String getTimeSlice(Card card) {
        return card != null && card.cardStatistics != null ? card.cardStatistics.time_slice : null;
    }

    public static String getTimeSlice(Block block) {
        return block != null && block.blockStatistics != null ? block.blockStatistics.time_slice : null;
    }

    /**
     * The ad type of the card, from its ad_type.
     */
    public static PriveMexType getAdType(Card card) {
        return card != null && card.cardStatistics != null ? getAdShowType(card.cardStatistics.ad_type)
                : PriveMexType.UNKNOWN;
    }

    /**
     * An ad_type is the number (ordinal) or the name of the type; anything else is UNKNOWN.
     */
    public static PriveMexType getAdShowType(String adType) {
        if (TextUtils.isEmpty(adType)) {
            return PriveMexType.UNKNOWN;
        }
        PriveMexType[] types = PriveMexType.values();
        try {
            int index = Integer.parseInt(adType.trim());
            return index >= 0 && index < types.length ? types[index] : PriveMexType.UNKNOWN;
        } catch (NumberFormatException e) {
            for (PriveMexType type : types) {
                if (type.name().equalsIgnoreCase(adType.trim())) {
                    return type;
                }
            }
            return PriveMexType.UNKNOWN;
        }
    }

    /**
     * True once the ad show of the card was sent.
     */
    public static boolean isAdCardShow(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.hasAdCardShow;
    }

    /**
     * True once the ad show of the block was sent.
     */
    public static boolean isCupidBlockShow(Block block) {
        return block != null && block.blockStatistics != null && block.blockStatistics.hasAdCardShow;
    }
}
