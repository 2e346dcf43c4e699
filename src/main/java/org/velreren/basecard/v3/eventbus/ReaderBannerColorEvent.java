package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * The color of the reader banner of a page adapter.
 */
public class ReaderBannerColorEvent extends BaseMessageEvent<ReaderBannerColorEvent> {

    public final int color;

    public ICardAdapter mCardAdapter;

    public ReaderBannerColorEvent(int color) {
        this.color = color;
    }
}
