/*
 * Implements every IPageLifecycle callback with an empty body, so a subclass overrides only the
 * events it needs and keeps the defaults for the rest.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * Holds no state. Each void callback returns at once and ignores the delegate and any
 * configuration, window-mode or key arguments it is given.
 */
public class PageLifecycleAdapter implements IPageLifecycle {
    @Override
    public void onCreate(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onBind(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onUnBind(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onVisible(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onHidden(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onResume(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onStop(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onStart(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onPause(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onDestroy(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onConfigurationChanged(ICardPageDelegate cardPageDelegate, Configuration newConfig) {

    }

    @Override
    public void onMultiWindowModeChanged(ICardPageDelegate cardPageDelegate, boolean isInMultiWindowMode) {

    }

    @Override
    public boolean onKeyDown(ICardPageDelegate cardPageDelegate, int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed, so a listener built on this adapter
        // lets other handlers see the key unless it overrides this method.
        return false;
    }

}
