/*
 * Callback receiving an integer event type and an untyped payload.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

/**
 * 事件监听器
 */

public abstract class EpisodeEventListener {

    public abstract void onEvent(int eventType, Object object);

}
