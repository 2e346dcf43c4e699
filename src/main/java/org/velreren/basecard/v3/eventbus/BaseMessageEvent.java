package org.velreren.basecard.v3.eventbus;

/**
 * Base of the card event-bus messages: an action name that tells subscribers what happened. T is
 * the concrete message type, so that setAction can be chained with the subclass setters.
 */
public class BaseMessageEvent<T extends BaseMessageEvent> {

    protected String action;

    public String getAction() {
        return action;
    }

    @SuppressWarnings("unchecked")
    public T setAction(String action) {
        this.action = action;
        return (T) this;
    }
}
