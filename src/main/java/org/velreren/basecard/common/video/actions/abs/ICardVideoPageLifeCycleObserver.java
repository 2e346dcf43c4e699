package org.velreren.basecard.common.video.actions.abs;

/**
 * Something of the card video player that follows the page lifecycle.
 */
public interface ICardVideoPageLifeCycleObserver {
}
