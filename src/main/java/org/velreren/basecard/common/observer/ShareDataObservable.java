package org.velreren.basecard.common.observer;

/**
 * The data the pages of a card's view pager share.
 */
public interface ShareDataObservable {
}
