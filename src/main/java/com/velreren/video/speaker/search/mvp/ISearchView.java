/*
 * Search screen contract: run a query, toggle loading, show network, server or data errors, and
 * react to hot-tab and intent-tag picks.
 */
package com.velreren.video.speaker.search.mvp;

import com.velreren.video.speaker.galroto.bean.Card;

public interface ISearchView {
    void doSearch(String query);

    void onShowLoading();

    void onHideLoading();

    void onNetworkError(String errorMessage);

    void onServerError();

    void onDataError();

    void onHotTabChanged(String title);

    void onSearchIntentResultTagClick(Card intentResultCard);

    long getVoiceId();
}
