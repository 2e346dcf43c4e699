package org.velreren.basecard.common.observer;

import android.view.ViewGroup;

/**
 * Told when the scroll state of the list it sits in changes.
 */
public interface ScrollStateListener {

    void onScrollStateChanged(ViewGroup container, int scrollState);
}
