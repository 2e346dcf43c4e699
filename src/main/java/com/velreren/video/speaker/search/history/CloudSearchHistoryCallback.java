/*
 * Single-method callback that receives a list of history key terms together with a long value.
 */
package com.velreren.video.speaker.search.history;

import java.util.List;

public interface CloudSearchHistoryCallback {
    void onResult(List<HistorySearchKeyTerm> list, long value);
}
