package org.velreren.basecard.common.lifecycle;

/**
 * The page lifecycle steps that the cards of a page follow.
 */
public interface ICardLifecycle {

    void onResume();

    void onPause();

    void onDestroy();
}
