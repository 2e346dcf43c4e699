package org.velreren.basecard.common.lifecycle;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * Follows the lifecycle of a card page (a fragment-like page): creation, views, start, resume,
 * pause, stop, destruction, visibility, multi-window mode, key presses and configuration
 * changes.
 */
public interface CardPageLifecycleObserver {

    void onCreate();

    void onViewCreated(View view, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void setUserVisibleHint(boolean isVisibleToUser);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    /**
     * @return true when the key was handled
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onConfigurationChanged(Configuration newConfig);
}
