/*
 * Callback keyed by LocalEventConstants.Event, with an untyped payload and a boolean result.
 */
package com.iqiyi.qyplayercardview.event;

/**
 * 播放器cardview对外部的通知
 *
 */
public interface IOutterEventListener {
	boolean onOutterEvent(LocalEventConstants.Event what, Object args);
}
