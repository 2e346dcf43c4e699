package org.velreren.card.newpage.config;

import org.velreren.net.Request;

/**
 * What a card page needs to know to load itself: its urls, title, list type and cache mode.
 */
public interface IPageConfig {
    Request.CACHE_MODE getCacheMode(long expiredTime);

    int getListType();

    String getNextPageUrl();

    String getPageTitle();

    String getPageUrl();

    String getRefreshUrl();

    void setNextPageUrl(String nextPageUrl);
}
