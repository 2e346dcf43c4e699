package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * A change to a block 13 button: the block, button, star count and message.
 */
public class Block13MessageEvent extends BaseMessageEvent<Block13MessageEvent> {
    private String blockId;
    private String buttonId;
    private int subType;
    private String star;
    private String contentId;
    private String msg;

    public String getBlockId() {
        return blockId;
    }

    public Block13MessageEvent setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    public String getButtonId() {
        return buttonId;
    }

    public Block13MessageEvent setButtonId(String buttonId) {
        this.buttonId = buttonId;
        return this;
    }

    public int getSubType() {
        return subType;
    }

    public Block13MessageEvent setSubType(int subType) {
        this.subType = subType;
        return this;
    }

    public String getStar() {
        return star;
    }

    public Block13MessageEvent setStar(String star) {
        this.star = star;
        return this;
    }

    public String getContentId() {
        return contentId;
    }

    public Block13MessageEvent setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public Block13MessageEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
