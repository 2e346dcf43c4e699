package com.iqiyi.card.pingback;

import android.os.Bundle;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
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
}
