package app.danmaku;

import app.resid2.LayoutIds;

/**
 * The layouts the danmaku bubbles are drawn from: the plain bubble and the one with a title.
 */
public class LayoutResources {
    public int getBubbleLayout() {
        return LayoutIds.bubble;
    }

    public int getBubbleWithTitleLayout() {
        return LayoutIds.bubbleWithTitle;
    }
}
