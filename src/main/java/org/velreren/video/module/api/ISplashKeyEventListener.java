package org.velreren.video.module.api;

import android.view.KeyEvent;

/**
 * Gets the key events of the splash screen; true consumes the event.
 */
public interface ISplashKeyEventListener {
    boolean dispatchKeyEvent(KeyEvent event);
}
