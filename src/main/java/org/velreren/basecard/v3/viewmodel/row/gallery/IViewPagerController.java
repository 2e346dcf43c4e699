package org.velreren.basecard.v3.viewmodel.row.gallery;

/**
 * Controls the automatic paging of a gallery row.
 */
public interface IViewPagerController {

    void startAutoScroll();

    void stopAutoScroll();

    /** Whether the gallery may page by itself at all. */
    void setSlideEnabled(boolean enabled);

    boolean isAutoScrolling();
}
