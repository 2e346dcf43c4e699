/*
 * Implements ISearchHistory by handing the work to the HistorySearchKeyManager singleton and holds
 * no state of its own, so every instance shares the same history.
 */
package com.velreren.video.speaker.search.history;

import java.util.List;

import org.velreren.video.module.icommunication.Callback;

public class ISearchHistoryImp implements ISearchHistory {
    @Override
    public void checkInit(Callback<String> callback) {
        // The interface's checkInit maps to the manager's init, which receives the caller's
        // callback.
        HistorySearchKeyManager.getInstance().init(callback);
    }

    @Override
    public void clearSearchHistory() {
        HistorySearchKeyManager.getInstance().clearSearchHistory();
    }

    @Override
    public void deleteSearchHistory(String searchName) {
        // The key passed in is the entry's search name.
        HistorySearchKeyManager.getInstance().deleteSearchHistory(searchName);
    }


    @Override
    public void addSearchHistory(String key) {
        HistorySearchKeyManager.getInstance().addSearchHistory(key);
    }

    @Override
    public void addSearchHistory(List<HistorySearchKeyTerm> keyTermList) {

    }

    @Override
    public List<HistorySearchKeyTerm> getSearchHistoryList() {
        // Returns the manager's local list directly rather than a copy made here.
        return HistorySearchKeyManager.getInstance().getLocalHistorySearchKeyList();
    }

    @Override
    public void getCloudSearchList(Callback<String> callback) {
        // The result arrives later through the callback, not as a return value.
        HistorySearchKeyManager.getInstance().getCloudSearchHistoryList(callback);
    }
}
