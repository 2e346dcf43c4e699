package org.velreren.basecard.v3.data.event;

/**
 * Access to the actions of a card element by their keys.
 */
public interface IEventGetter {

    Event getEvent(String key);

    Event getClickEvent();

    Event getDoubleClickEvent();

    Event getSlideEvent();

    Event getLongClickEvent();
}
