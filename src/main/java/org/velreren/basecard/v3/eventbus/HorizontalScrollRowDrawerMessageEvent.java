package org.velreren.basecard.v3.eventbus;

/**
 * Sent by the drawer of a horizontal scroll row: whether it shows the refresh hint.
 */
public class HorizontalScrollRowDrawerMessageEvent extends BaseMessageEvent<HorizontalScrollRowDrawerMessageEvent> {

    private boolean showRefresh;


    public HorizontalScrollRowDrawerMessageEvent setShowRefresh(boolean showRefresh) {
        this.showRefresh = showRefresh;
        return this;
    }
}
