/*
 * Pairs a tvId with whether it has a collection, both in public fields that any holder can change.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class CollectionMessageEvent extends BaseMessageEvent {
    public String tvId;
    public boolean hasCollection;

    public CollectionMessageEvent(String tvId, boolean hasCollection) {
        this.tvId = tvId;
        this.hasCollection = hasCollection;
    }
}
