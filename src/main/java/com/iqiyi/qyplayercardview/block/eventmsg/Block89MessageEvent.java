package com.iqiyi.qyplayercardview.block.eventmsg;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * Tells the comment blocks that the comment of the given content id was liked.
 */
public class Block89MessageEvent extends BaseMessageEvent<Block89MessageEvent> {
    private String contentId;

    public String getContentId() {
        return contentId;
    }

    public Block89MessageEvent setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }
}
