package org.velreren.basecard.v3.event;

/**
 * Base of the event id tables of the card pages; CUSTOM holds the ids of custom events (raised by
 * code with the "EVENT_CUSTOM" type rather than by an action type). The tables of the pages extend
 * these classes with their own ids.
 */
public class EventID {

    public static class CUSTOM {
    }
}
