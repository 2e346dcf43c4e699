package org.velreren.video.page.host;

/**
 * Kinds of activities that host card pages.
 */
public interface PageHost {

    /**
     * An activity whose card pages share one recycled view pool (the card view model pool), so the
     * card views of one page are reused by the others.
     */
    interface CardPoolHost extends PageHost {
    }
}
