/*
 * Pager contract that reads the current page or moves to one, optionally animated.
 */
package org.velreren.basecard.common.viewmodel;

public interface IViewPager {
    void setCurrentItem(int position, boolean smoothScroll);

    int getCurrentItem();
}
