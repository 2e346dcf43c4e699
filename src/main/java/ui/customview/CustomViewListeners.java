/*
 * Process-wide registry that forwards custom view show and hide events to every registered
 * listener, in the order they were added.
 */
package ui.customview;

import android.view.View;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

public class CustomViewListeners {

    /**
     * All access locks this list, and callbacks run while the lock is held, so a listener must not
     * add or remove listeners from inside a callback.
     */
    private static final List<CustomViewListener> listeners = new ArrayList<CustomViewListener>();

    public static void notifyCustomViewHidden() {
        synchronized (listeners) {
            for (CustomViewListener customViewListener : listeners) {
                customViewListener.onHideCustomView();
            }
        }
    }

    public static void notifyCustomViewShown(View view, WebChromeClient.CustomViewCallback callback) {
        synchronized (listeners) {
            for (CustomViewListener customViewListener : listeners) {
                customViewListener.onShowCustomView(view, callback);
            }
        }
    }

    public static void addListener(CustomViewListener listener) {
        synchronized (listeners) {
            // Duplicates are kept, so a listener added twice is notified twice until removed
            // twice.
            listeners.add(listener);
        }
    }

    public static void removeListener(CustomViewListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
