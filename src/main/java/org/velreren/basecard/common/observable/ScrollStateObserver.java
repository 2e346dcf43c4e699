package org.velreren.basecard.common.observable;

import org.velreren.basecard.common.observer.ScrollStateListener;

/**
 * A page of a view pager told when the list it sits in changes its scroll state.
 */
public interface ScrollStateObserver extends ScrollStateListener {
}
