/*
 * Callback that takes an int event code and an untyped payload, and returns a boolean.
 */
package com.iqiyi.qyplayercardview.event;

public interface IExternalEventListener {
	boolean onExternalEvent(int what, Object args);
}
