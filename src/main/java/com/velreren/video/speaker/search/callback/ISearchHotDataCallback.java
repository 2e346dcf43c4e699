/*
 * Reports hot search tabs from SearchHotData on success, or a failure string when loading fails.
 */
package com.velreren.video.speaker.search.callback;

import com.velreren.video.speaker.search.bean.SearchHotData;

import java.util.List;

public interface ISearchHotDataCallback {

    void onHotChanged(List<SearchHotData.HotTab> list);

    void onDataFailed(String enter);
}
