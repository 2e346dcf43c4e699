package org.velreren.basecard.v3.eventbus;

/**
 * A click on the background area of a discovery IP row, with the biz data of the clicked area.
 */
public class DiscoveryIPBGClickEvent extends BaseMessageEvent<DiscoveryIPBGClickEvent> {

    private String data;


    public DiscoveryIPBGClickEvent setData(String data) {
        this.data = data;
        return this;
    }
}
