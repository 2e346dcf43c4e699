package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * A video preview for a page.
 */
public class VideoPreviewMessageEvent extends BaseMessageEvent<VideoPreviewMessageEvent> {
    private String pageId;

    public String getPageId() {
        return pageId;
    }

    public VideoPreviewMessageEvent setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }
}
