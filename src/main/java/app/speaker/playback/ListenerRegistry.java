/*
 * Keeps a process-wide list of listeners and fans event and reset notifications out to them. Every
 * read and write locks the class monitor, through synchronized static methods or an explicit
 * synchronized block, so registration and notification never interleave.
 */
package app.speaker.playback;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
  private static List<Listener> listeners = new ArrayList<>();

  public static synchronized void clear() {
    if (listeners.size() != 0) {
      listeners.clear();
    }
  }

  public interface Listener {
    void onEvent(String scene, String type, String desc);

    void onReset();
  }

  /**
   * Listeners are called on the caller's thread while the registry's class monitor is held.
   */
  public static void notifyReset() {
    synchronized (ListenerRegistry.class) {
      if (listeners != null && listeners.size() != 0) {
        for (Listener listener : listeners) {
          listener.onReset();
        }
      }
    }
  }

  // Only one listener is kept: registering a new one drops the previous ones.
  public static synchronized void register(Listener listener) {
    if (listener != null && !listeners.contains(listener)) {
      clear();
      listeners.add(listener);
    }
  }

  /**
   * Java monitors are reentrant, so a listener that registers or unregisters from inside onEvent
   * or onReset changes the list during this loop, and the ArrayList iterator then throws
   * ConcurrentModificationException.
   */
  public static void notifyEvent(String scene, String type, String desc) {
    synchronized (ListenerRegistry.class) {
      if (listeners != null && listeners.size() != 0) {
        for (Listener listener : listeners) {
          listener.onEvent(scene, type, desc);
        }
      }
    }
  }

  /**
   * A listener that was never registered is ignored.
   */
  public static synchronized void unregister(Listener listener) {
    if (listener != null && listeners.size() != 0) {
      if (listeners.contains(listener)) {
        listeners.remove(listener);
      }
    }
  }
}
