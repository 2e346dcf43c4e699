package org.velreren.basecard.v3.eventbus;

/**
 * Asks the top-banner rows of a page (by page_t and page_st) to change their background alpha.
 */
public class ChangeBgColorMessageEvent extends BaseMessageEvent<ChangeBgColorMessageEvent> {

    private int alpha;

    private int position;

    private String pageT;

    private String pageSt;

    public int getAlpha() {
        return alpha;
    }

    public ChangeBgColorMessageEvent setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public ChangeBgColorMessageEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public String getPageT() {
        return pageT;
    }

    public String getPageSt() {
        return pageSt;
    }

    public ChangeBgColorMessageEvent setPageInfo(String pageT, String pageSt) {
        this.pageT = pageT;
        this.pageSt = pageSt;
        return this;
    }
}
