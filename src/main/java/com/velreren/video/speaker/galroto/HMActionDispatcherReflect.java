/*
 * Instance-method facade over shared helpers: clicks go to the HMActionDispatcher singleton, and
 * sendBlocksShowPB sends a show pingback for each block in the list whose isPbSend flag is still
 * false.
 */
package com.velreren.video.speaker.galroto;

import android.content.Context;

import com.velreren.video.speaker.galroto.bean.Block;
import com.velreren.video.speaker.galroto.bean.Card;
import com.velreren.video.speaker.galroto.bean.Page;

import java.util.List;

public class HMActionDispatcherReflect {

    public void onClick(Context context, Page page, Card card, Block block) {
        HMActionDispatcher.INSTANCE.onClick(context, page, card, block);
    }

    public void sendBlocksShowPB(String rpage, List<Block> blocks){
        for (Block block : blocks){
            if(!block.isPbSend){
                GalroToUtil.sendPingback(block, rpage);
            }

        }
    }
}
