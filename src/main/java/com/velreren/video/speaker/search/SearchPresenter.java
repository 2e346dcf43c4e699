package com.velreren.video.speaker.search;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.video.speaker.search.history.HistorySearchKeyManager;
import com.velreren.video.speaker.search.history.HistorySearchKeyTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * Local search history for the search screens, kept by HistorySearchKeyManager.
 */
public final class SearchPresenter {

    private SearchPresenter() {
    }

    /** The searched keys, newest first. */
    public static List<String> getHistoryList(Context context) {
        List<String> keys = new ArrayList<>();
        for (HistorySearchKeyTerm term : HistorySearchKeyManager.getInstance().getLocalHistorySearchKeyList()) {
            if (term != null && !TextUtils.isEmpty(term.getSearchName())) {
                keys.add(term.getSearchName());
            }
        }
        return keys;
    }

    public static void saveLocal(Context context, String key) {
        HistorySearchKeyManager.getInstance().addSearchHistory(key);
    }

    public static void clearLocalRecord(Context context) {
        HistorySearchKeyManager.getInstance().clearSearchHistory();
    }
}
