package org.velreren.basecard.v3.eventbus;

/**
 * Tells the fold-switch focus row of a page to fold or unfold, and where the request came from.
 */
public class VipSignWithFoldSwitchMsgEvent extends BaseMessageEvent<VipSignWithFoldSwitchMsgEvent> {

    private int pageId;

    private String from;

    private boolean fold;

    public int getPageId() {
        return pageId;
    }

    public String getFrom() {
        return from;
    }

    public boolean isFold() {
        return fold;
    }
}
