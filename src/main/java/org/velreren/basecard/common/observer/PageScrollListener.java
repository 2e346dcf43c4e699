package org.velreren.basecard.common.observer;

/**
 * A page of a view pager told when the list it sits in changes its scroll state.
 */
public interface PageScrollListener extends ScrollStateListener {
}
