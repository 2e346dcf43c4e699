package com.iqiyi.qyplayercardview.block.eventbus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * Tells the like-card blocks (320, 411) of one video to change a button's state: the action names
 * the new state (e.g. "BLOCK_320_BUTTON_COLLECTED"), the tv id the video it is for; with
 * "BLOCK_320_BUTTON_COMMENT_NUM" the comment count text comes along.
 */
public class Block320MessageEvent extends BaseMessageEvent<Block320MessageEvent> {
    private String tvid;
    private String commentNum;

    public String getTvid() {
        return tvid;
    }

    public Block320MessageEvent setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public Block320MessageEvent setCommentNum(String commentNum) {
        this.commentNum = commentNum;
        return this;
    }
}
