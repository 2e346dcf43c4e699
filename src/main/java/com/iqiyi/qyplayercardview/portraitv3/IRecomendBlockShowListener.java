/*
 * Two callbacks: one takes a pingback send reason, the other takes a list of blocks for show
 * pingbacks.
 */
package com.iqiyi.qyplayercardview.portraitv3;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;

public interface IRecomendBlockShowListener {
    void collectorSendNow(BlockPingbackAssistant.SendReason sendReason);
    void sendBlockItemShowPingback(List<Block> blockList);
}
