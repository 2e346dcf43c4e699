package org.velreren.android.card.v3;

/**
 * Posted on the message bus after a subscription changed the data of a page: the page shown from
 * that url is to be loaded again.
 */
public class RefreshPageMessageEvent {

    private final String mRefreshUrl;

    public RefreshPageMessageEvent(String refreshUrl) {
        mRefreshUrl = refreshUrl;
    }

    public String getRefreshUrl() {
        return mRefreshUrl;
    }
}
