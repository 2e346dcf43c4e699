package org.velreren.basecard.v3.page;

/**
 * A page fragment that lets its host drive pause, resume and visibility by hand, for example while
 * another page covers it.
 */
public interface IDispatcherPage {

    void triggerPause();

    void triggerResume();

    void triggerSetUserVisibleHint(boolean isVisibleToUser);
}
