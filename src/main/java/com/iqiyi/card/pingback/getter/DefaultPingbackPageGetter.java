package com.iqiyi.card.pingback.getter;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.ICardV3Page;

/**
 * The page getter of a card page: the first page of data the card page holds.
 */
public class DefaultPingbackPageGetter implements IPingbackPageGetter {

    private final ICardV3Page mCardPage;

    public DefaultPingbackPageGetter(ICardV3Page cardPage) {
        mCardPage = cardPage;
    }

    @Override
    public Page getPingbackPage() {
        return mCardPage != null ? mCardPage.getFirstCachePage() : null;
    }
}
