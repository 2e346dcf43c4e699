package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * The page a tab row switched to: its index and page_t, and whether it came from swiping the content.
 */
public class PageTabsRowModelMessageEvent extends BaseMessageEvent<PageTabsRowModelMessageEvent> {
    private int index;
    private String pageT;
    private boolean swipeContent;

    public int getIndex() {
        return index;
    }

    public PageTabsRowModelMessageEvent setIndex(int index) {
        this.index = index;
        return this;
    }

    public String getPageT() {
        return pageT;
    }

    public PageTabsRowModelMessageEvent setPageT(String pageT) {
        this.pageT = pageT;
        return this;
    }

    public boolean isSwipeContent() {
        return swipeContent;
    }

    public PageTabsRowModelMessageEvent setSwipeContent(boolean swipeContent) {
        this.swipeContent = swipeContent;
        return this;
    }
}
