/*
 * Declares page callbacks for create, bind, visibility, resume, pause, stop, destroy,
 * configuration, multi-window and key events. Each callback takes the ICardPageDelegate involved,
 * so an implementation can reach that page's view, adapter or context.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * 卡片容器控制生命周期
 */
public interface IPageLifecycle {
    void onCreate(final ICardPageDelegate cardPageDelegate);

    void onBind(final ICardPageDelegate cardPageDelegate);

    void onUnBind(final ICardPageDelegate cardPageDelegate);

    void onVisible(final ICardPageDelegate cardPageDelegate);

    void onHidden(final ICardPageDelegate cardPageDelegate);

    void onResume(final ICardPageDelegate cardPageDelegate);

    void onStop(final ICardPageDelegate cardPageDelegate);

    void onStart(final ICardPageDelegate cardPageDelegate);

    void onPause(final ICardPageDelegate cardPageDelegate);

    void onDestroy(final ICardPageDelegate cardPageDelegate);

    void onConfigurationChanged(final ICardPageDelegate cardPageDelegate, Configuration newConfig);

    void onMultiWindowModeChanged(final ICardPageDelegate cardPageDelegate, boolean isInMultiWindowMode);

    /**
     * In PageLifecycleOldObservable, a true result means one of the registered observers consumed
     * the key.
     */
    boolean onKeyDown(final ICardPageDelegate cardPageDelegate, int keyCode, KeyEvent event);
}
