package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * Whether the reader banner of a page adapter is offset to the top.
 */
public class ReaderBannerOffsetEvent extends BaseMessageEvent<ReaderBannerOffsetEvent> {

    public boolean offsetTop;

    public ICardAdapter mCardAdapter;

    public ReaderBannerOffsetEvent(boolean offsetTop) {
        this.offsetTop = offsetTop;
    }
}
