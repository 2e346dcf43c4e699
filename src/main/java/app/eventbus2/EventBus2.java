/*
 * Routes each event to the listeners stored under its name. Listeners run in reverse list order,
 * and null entries are removed as they are met. When a name's list ends up empty, the name is
 * dropped from the map. onEvent only reads and shrinks the map and never adds to it. The map is a
 * plain HashMap.
 */
package app.eventbus2;

import android.os.Process;

import com.alibaba.ailabs.ipc.event.Event;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus2 implements EventListener2 {
	/**
	 * Keyed by event name; a list may hold null entries, which onEvent prunes.
	 */
	private final Map<String, List<EventListener2>> listeners = new HashMap();

	@Override
	public void onEvent(Event event) {
		List<EventListener2> eventListeners = this.listeners.get(event.getName());
		if (eventListeners == null) {
			DebugLog.log("EventBus", "there is no listeners, name = " + event.getName() + " pid = " + Process.myPid());
		} else {
			// walk backwards so that null listeners can be removed in place
			for(int i = eventListeners.size() - 1; i >= 0; --i) {
				EventListener2 listener = eventListeners.get(i);
				if (listener == null) {
					DebugLog.log("EventBus", "remove listener");
					eventListeners.remove(i);
				} else {
					// The listener is called before the log line is written, so an exception it
					// throws skips the log and the rest of the loop.
					listener.onEvent(event);
					String tag = "EventBus";
					StringBuilder message = new StringBuilder();
					message.append("process listener :");
					message.append(listener);
					message.append(",event:");
					message.append(event.toString());
					DebugLog.log(tag, message.toString());
				}
			}

			// Checked after the loop, so a name whose list held only nulls, such as [null, null],
			// ends up empty and is removed.
			if (eventListeners.isEmpty()) {
				this.listeners.remove(event.getName());
				DebugLog.log("EventBus", "clear eventName :" + event.getName());
				return;
			}
		}

	}
}
