package org.velreren.basecard.common.observer;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;

/**
 * Follows the pages of a card's view pager: the page selected, and the page lifecycle events.
 */
public interface ViewPagerObserver {

    void onItemSelected(int position, int lastSelectedPosition);

    void onEvent(LifecycleEvent event);
}
