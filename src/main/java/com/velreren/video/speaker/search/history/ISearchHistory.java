/*
 * Contract for search-history operations: checking initialisation, clearing, deleting and adding
 * entries, reading the local list, and fetching the cloud list asynchronously through a Callback.
 */
package com.velreren.video.speaker.search.history;

import java.util.List;

import org.velreren.video.module.icommunication.Callback;

public interface ISearchHistory {
    void checkInit(Callback<String> callback);
    void clearSearchHistory();
    void deleteSearchHistory(String key);
    void addSearchHistory(String key);
    void addSearchHistory(List<HistorySearchKeyTerm> keyTermList);
    List<HistorySearchKeyTerm> getSearchHistoryList();
    void getCloudSearchList(Callback<String> callback);
}
