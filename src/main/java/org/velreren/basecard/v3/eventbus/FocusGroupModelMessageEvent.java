package org.velreren.basecard.v3.eventbus;

/**
 * Tells focus-group rows of one page (by the page adapter's hash code) to start or stop auto
 * scrolling, or whether they may send pingbacks.
 */
public class FocusGroupModelMessageEvent extends BaseMessageEvent<FocusGroupModelMessageEvent> {

    private int pageId;
    private String flag;
    private boolean scroll;
    /**
     * Scroll even when the row asked to ignore the next scroll message.
     */
    private boolean force;
    private boolean sendPingbackFlag;

    public int getPageId() {
        return pageId;
    }

    public FocusGroupModelMessageEvent setPageId(int pageId) {
        this.pageId = pageId;
        return this;
    }

    public String getFlag() {
        return flag;
    }

    public FocusGroupModelMessageEvent setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public boolean isScroll() {
        return scroll;
    }

    public FocusGroupModelMessageEvent setScroll(boolean scroll) {
        this.scroll = scroll;
        return this;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isSendPingbackFlag() {
        return sendPingbackFlag;
    }

    /**
     * null counts as false.
     */
    public FocusGroupModelMessageEvent setSendPingbackFlag(Boolean sendPingbackFlag) {
        this.sendPingbackFlag = sendPingbackFlag != null && sendPingbackFlag;
        return this;
    }
}
