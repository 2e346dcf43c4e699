package com.iqiyi.card.pingback;

import android.os.Bundle;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;

/**
 * Sends the card pingbacks; the card context hands it out as the "pingback-dispatcher-service".
 */
public interface PingbackDispatcher {
    /** Click pingback of an event. */
    void dispatch(EventData data, Bundle extras);

    /** Section show pingback of one block. */
    void sendBlockSectionShow(int batchIndex, Block block, Bundle extras);

    /** Show pingback of the seen blocks of one card. */
    void sendCardBlocksShow(int batchIndex, Card card, List<Block> blocks, Bundle extras);

    /** Show pingback of the blocks a row recommends out of its card. */
    void dispatchRecommendShow(int batchIndex, Card card, List<Block> blocks, Bundle extras, boolean send);

    /** Pingback of an event of the page, card or block given (those not given are null). */
    void dispatch(int batchIndex, Page page, Card card, Block block, Event event, Bundle extras);
}
