/*
 * Routes data events from one player instance to listeners registered per event id, and holds
 * events back while hung up. broadcastEvent either queues an EventMessage, which is the initial
 * state, or delivers the event to each listener in that id's list. updateHangup(false) replays the
 * queue in arrival order and then clears it. The constructor's hashCode is used only in the log
 * line.
 */
package org.teldetix.video.datahelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.data.IDataV3EventListener;
import org.teldetix.video.jobmanager.PlayerJob;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.PlayDlanUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 播放器事件系统：数据对外事件通信
 * 
 */
public class DataEventSystem {

	private int hashCode = 0;
	private ConcurrentHashMap<Integer, List<IDataV3EventListener>> LISTENERS = new ConcurrentHashMap<Integer, List<IDataV3EventListener>>();
	private List<EventMessage> sEventMessages = new CopyOnWriteArrayList<EventMessage>();

	/**
	 * Starts true, so every broadcast before the first updateHangup(false) is queued rather than
	 * delivered.
	 */
	public boolean sHangup = true;

	public DataEventSystem(int hashCode) {
		this.hashCode = hashCode;
	}

	public void broadcastEvent(final int eventId, final Object data, final int eventHashCode, final boolean isWorkThread) {

		if (sHangup) {
			sEventMessages.add(new EventMessage(eventId, eventHashCode, data, isWorkThread));
		} else {

			List<IDataV3EventListener> list = LISTENERS.get(eventId);
			if (list != null) {
				Iterator<IDataV3EventListener> listeners = list.iterator();
				while (listeners != null && listeners.hasNext()) {
					final IDataV3EventListener listener = listeners != null ? listeners.next() : null;
					// With isWorkThread, each listener gets its own PlayerJob through
					// JobManagerUtils and is not called on the caller's thread. Otherwise
					// onDataEvent runs synchronously here.
					if (isWorkThread) {
						JobManagerUtils.addJob(new PlayerJob(1000) {
							@Override
							public Object onRun(Object[] var) {
								if (listener != null) {
									listener.onDataEvent(eventId, data, eventHashCode);
								}
								return null;
							}
						});

					} else {
						if (listener != null) {
							listener.onDataEvent(eventId, data, eventHashCode);
						}
					}
				}
			}

			// Events 9 and 12 are also forwarded to PlayDlanUtils after the listeners, even when
			// no listener is registered.
			if (eventId == 9 || eventId == 12) {
				PlayDlanUtils.broadcastEvent(eventId, eventHashCode);
			}
		}
	}

	public void registerListener(int event, IDataV3EventListener listener) {
		List<IDataV3EventListener> list = LISTENERS.get(event);
		// A missing list is created here and stored at the end. An already registered identical
		// instance makes the call a no-op, so a listener is never added twice for one event.
		if (list == null) {
			list = new CopyOnWriteArrayList<IDataV3EventListener>();
		} else {
			for (IDataV3EventListener eventListener : list) {
				if (eventListener != null && eventListener == listener) {
					return;
				}
			}
		}

		list.add(listener);
		LISTENERS.put(event, list);
	}

	public void removeMessage(int event) {
		// Removes only the first queued message with this id, and only while hung up.
		if (sHangup) {
			for (EventMessage message : sEventMessages) {
				if (message.mEventID == event) {
					sEventMessages.remove(message);
					return;
				}
			}
		}
	}

	public void unregisterListener(int event, IDataV3EventListener listener) {
		List<IDataV3EventListener> list = LISTENERS.get(event);
		if (list == null) {
			return;
		}
		// Removes the first identical instance. The list stays in the map even when it becomes
		// empty.
		for (IDataV3EventListener eventListener : list) {
			if (eventListener == listener) {
				list.remove(eventListener);
				break;
			}
		}
	}

	public void updateHangup(boolean hangup) {
		sHangup = hangup;
		DebugLog.log("PLAY_VIEW_PORTRAIT", " --hangup--", hangup, "  hash:", hashCode);
		// sHangup is already false here, so each replayed broadcastEvent delivers instead of
		// re-queueing the message.
		if (!hangup) {
			Iterator<EventMessage> it = sEventMessages.iterator();
			while (it != null && it.hasNext()) {
				EventMessage message = it != null ? it.next() : null;
				if (message != null) {
					broadcastEvent(message.mEventID, message.mData, message.mHashCode, message.mIsWorkThread);
				}
			}
			sEventMessages.clear();
		}
	}

	/**
	 * 事件消息类，用于缓存挂起期间触发的事件
	 */
	public static class EventMessage {
		public EventMessage(int eventID, int hashCode, Object data, boolean isWorkThread) {
			mData = data;
			mEventID = eventID;
			mHashCode = hashCode;
			mIsWorkThread = isWorkThread;
		}

		private Object mData;
		private int mEventID;
		private int mHashCode;
		private boolean mIsWorkThread = false;
	}

}
