package org.velreren.basecard.v3.eventbus;

/**
 * The vip focus pager moved to another page.
 */
public class VipViewPagerChangedEvent extends BaseMessageEvent<VipViewPagerChangedEvent> {

    public final int position;

    public VipViewPagerChangedEvent(int position) {
        this.position = position;
    }
}
