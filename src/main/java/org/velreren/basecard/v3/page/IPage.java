package org.velreren.basecard.v3.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A card page as its host sees it: events, key presses and configuration changes that the host
 * passes on, and the page's rpage name.
 */
public interface IPage {

    void dispatchEvent(String event, Bundle data);

    String getPageRpage();

    boolean isDefaultPage();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onConfigurationChanged(Configuration newConfig);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);
}
