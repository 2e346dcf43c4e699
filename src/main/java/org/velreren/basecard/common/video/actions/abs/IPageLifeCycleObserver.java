/*
 * Page lifecycle, visibility, configuration, key and multi-window callbacks for observers
 * registered through IPageLifeCycleObservable, on top of those of ICardVideoPageLifeCycleObserver.
 */
package org.velreren.basecard.common.video.actions.abs;

import android.content.res.Configuration;
import android.view.KeyEvent;

public interface IPageLifeCycleObserver extends ICardVideoPageLifeCycleObserver {
    boolean onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void setUserVisibleHint(boolean isVisibleToUser);

    void onConfigurationChanged(Configuration newConfig);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);
}
