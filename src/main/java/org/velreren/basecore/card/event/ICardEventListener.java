package org.velreren.basecore.card.event;

/**
 * A listener of the clicks on v2 card views.
 */
public interface ICardEventListener {
}
