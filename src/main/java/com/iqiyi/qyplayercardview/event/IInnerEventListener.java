/*
 * Callback that takes a LocalEventConstants.Event with an untyped payload and returns a boolean.
 */
package com.iqiyi.qyplayercardview.event;

public interface IInnerEventListener {
    boolean onInnerEvent(LocalEventConstants.Event what, Object args);
}
