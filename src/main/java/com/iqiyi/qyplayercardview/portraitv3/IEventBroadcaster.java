/*
 * Dispatches an event by int id with any payload, returning a boolean.
 */
package com.iqiyi.qyplayercardview.portraitv3;

public interface IEventBroadcaster {
    boolean broadcastEvent(int id, Object object);
}
