package com.iqiyi.card.pingback.utils;

import android.os.Bundle;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.statistics.PingbackModel;
import org.velreren.basecard.v3.data.statistics.StatisticsControl;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;

/**
 * Rules of the block show pingbacks, read from the card and block statistics.
 */
public final class PingbackHelper {
    private PingbackHelper() {
    }

    /** False for a null block or one whose statistics say no_show_pingback=1. */
    public static boolean isBlockShowEnabled(Block block) {
        return CardV3StatisticUtils.shouldSendShowPingback(block);
    }

    /** True when the card's statistics_control asks for block show pingbacks (block_show_pingback 1). */
    public static boolean shouldSendBlockShow(Card card) {
        StatisticsControl control = card != null && card.cardStatistics != null
                ? card.cardStatistics.statistics_control : null;
        return control != null && control.block_show_pingback == 1;
    }

    /** True when the card's section show is sent block by block. */
    public static boolean sendSectionShowByItem(Card card) {
        return CardV3StatisticUtils.sendSectionShowByItem(card);
    }

    /** The parameters every card pingback carries (as PingbackModel.initCommonParameters sets them). */
    /**
     * Whether the card's page takes the new pingback model (the switch of the extras first, then
     * the page's own), so that its show pingbacks of the new model are to be sent.
     */
    public static boolean needSendPingback(Card card, Bundle extras) {
        PageStatistics pageStatistics = card != null && card.page != null ? card.page.getStatistics() : null;
        return CardV3StatisticUtils.isSendNewPingback(pageStatistics, extras);
    }

    /** Marks the pingback of the extras as one of the new model only. */
    public static void addPingbackFlag(Bundle extras) {
        if (extras != null) {
            extras.putString(CardV3StatisticUtils.KEY_PINGBACK_SWITCH, String.valueOf(CardV3StatisticUtils.PINGBACK_NEW));
        }
    }

    /** Takes the mark of {@link #addPingbackFlag} off the extras again. */
    public static void removePingbackFlag(Bundle extras) {
        if (extras != null) {
            extras.remove(CardV3StatisticUtils.KEY_PINGBACK_SWITCH);
        }
    }

    public static void putCommonParams(Bundle bundle) {
        if (bundle != null) {
            bundle.putString("isdcdu", PingbackModel.getFlowPingbackValue());
        }
    }
}
