package com.iqiyi.card.pingback.utils;

import android.os.Bundle;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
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
    public static void putCommonParams(Bundle bundle) {
        if (bundle != null) {
            bundle.putString("isdcdu", PingbackModel.getFlowPingbackValue());
        }
    }
}
