/*
 * An empty marker event whose type is its only payload.
 */
package com.iqiyi.qyplayercardview.portraitv3.messageevent;

/**
 * 刷新所有Feed流卡片
 */
public class RefreshAllFeedMessageEvent {

    public RefreshAllFeedMessageEvent(){

    }
}
