package org.velreren.basecard.v3.eventbus;

/**
 * A loop or press action of the discovery IP row; may carry the json of the pressed background area.
 */
public class DiscoveryIPScrollMessageEvent extends BaseMessageEvent<DiscoveryIPScrollMessageEvent> {

    public final String data;

    public DiscoveryIPScrollMessageEvent() {
        this(null);
    }

    public DiscoveryIPScrollMessageEvent(String data) {
        this.data = data;
    }
}
