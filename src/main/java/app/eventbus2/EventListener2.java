/*
 * Receives an Event; EventBus2 both implements this and calls it on each listener.
 */
package app.eventbus2;

import com.alibaba.ailabs.ipc.event.Event;

public interface EventListener2 {
	void onEvent(Event event);
}
