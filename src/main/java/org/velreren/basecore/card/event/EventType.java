package org.velreren.basecore.card.event;

/**
 * Families of card event type codes; subclasses declare the codes of each family.
 */
public class EventType {

    /** Codes of the built-in events. */
    public class DEFAULT {
    }

    /** Codes of the events a page adds. */
    public class CUSTOM {
    }
}
