/*
 * Holds the video factory and error-code info fetcher used by card video code; each stays null
 * until its setter runs, so callers must set both before reading them.
 */
package org.velreren.basecard.common.video.utils;

import org.velreren.basecard.common.video.IErrorCodeInfoFetcher;
import org.velreren.basecard.common.video.player.abs.ICardVideoFactory;

public class CardVideoContext {

    private IErrorCodeInfoFetcher mErrorCodeInfoFetcher;
    private ICardVideoFactory mCardVideoFactory;

    public ICardVideoFactory getCardVideoFactory() {
        return mCardVideoFactory;
    }

    public IErrorCodeInfoFetcher getErrorCodeInfoFetcher() {
        return mErrorCodeInfoFetcher;
    }

    /**
     * Replaces any earlier factory; passing null clears it.
     */
    public void setCardVideoFactory(ICardVideoFactory mCardVideoFactory) {
        this.mCardVideoFactory = mCardVideoFactory;
    }

    public void setErrorCodeInfoFetcher(IErrorCodeInfoFetcher mErrorCodeInfoFetcher) {
        this.mErrorCodeInfoFetcher = mErrorCodeInfoFetcher;
    }
}
