/*
 * Process-wide singleton that fans configuration or window changes out to two listener lists.
 * BaseActivity sends the primary list the changes it detects with adaptation on, and the secondary
 * list raw configuration changes with adaptation off.
 */
package org.velreren.base;

import android.content.res.Configuration;

import java.util.Iterator;
import java.util.List;

import screen.ConfigChangeListener;
import screen.ScreenType;

public class ConfigChangeDispatcher {

    private List<ConfigChangeListener> primaryListeners;
    private List<ConfigChangeListener> secondaryListeners;

    private static volatile ConfigChangeDispatcher instance;

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static ConfigChangeDispatcher getInstance() {
        if (instance == null) {
            synchronized (ConfigChangeDispatcher.class) {
                if (instance == null) {
                    instance = new ConfigChangeDispatcher();
                }
            }
        }
        return instance;
    }

    protected void notifyPrimaryListeners(Configuration configuration, ScreenType screenType) {
        // A null or empty list means nothing to notify; otherwise each listener is called in list
        // order with the same arguments.
        if(primaryListeners == null || primaryListeners.size() == 0) {
            return;
        }
        Iterator<ConfigChangeListener> it = primaryListeners.iterator();
        while(it.hasNext()) {
            ConfigChangeListener listener = it.next();
            listener.onConfigOrWindowChange(configuration, screenType);
        }
    }

    protected void notifySecondaryListeners(Configuration configuration, ScreenType screenType) {
        if(secondaryListeners == null || secondaryListeners.size() == 0) {
            return;
        }
        Iterator<ConfigChangeListener> it = secondaryListeners.iterator();
        while(it.hasNext()) {
            ConfigChangeListener listener = it.next();
            listener.onConfigOrWindowChange(configuration, screenType);
        }
    }

}
