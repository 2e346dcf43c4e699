/*
 * Keeps one process-wide list of LoginListener objects and passes login, user-info-change and
 * logout events to each registered listener. Listeners are called in the order they were added, on
 * the thread that calls the notify method.
 */
package app.login.listeners;

import java.util.ArrayList;
import java.util.List;

import app.passport.LoginListener;

/**
 * Registry of login listeners.
 */
public class LoginListeners {
    private static List<LoginListener> mLoginListeners = new ArrayList<>();

    /**
     * Adds login listener.
     */
    public static void addListener(LoginListener listener) {
        // There is no duplicate check, so a listener added twice is called twice per event, and
        // removeListener drops only one of the two entries.
        mLoginListeners.add(listener);
    }

    public static void clearListeners() {
        synchronized (mLoginListeners) {
            mLoginListeners.clear();
        }
    }

    /**
     * Called to notify login.
     */
    public static void notifyLogin() {
        synchronized (mLoginListeners) {
            // Listeners run while the list's monitor is held. A listener that adds or removes a
            // listener from inside its callback can make the ArrayList iterator throw
            // ConcurrentModificationException.
            for (LoginListener l : mLoginListeners) {
                l.onLogin();
            }
        }
    }

    /**
     * Called to notify login user info changed.
     */
    public static void notifyLoginUserInfoChanged() {
        synchronized (mLoginListeners) {
            for (LoginListener l : mLoginListeners) {
                l.onLoginUserInfoChanged();
            }
        }
    }

    /**
     * Called to notify logout.
     */
    public static void notifyLogout() {
        synchronized (mLoginListeners) {
            for (LoginListener l : mLoginListeners) {
                l.onLogout();
            }
        }
    }

    /**
     * Removes login listener.
     */
    public static void removeListener(LoginListener listener) {
        if (mLoginListeners.contains(listener)) {
            mLoginListeners.remove(listener);
        }
    }
}
