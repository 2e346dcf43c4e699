package org.velreren.speaker.net.search.hot;

import java.util.List;

import org.velreren.speaker.net.search.bean.SearchHotData;

/**
 * Receives the hot-search tabs, sorted by their order.
 */
public interface HotChangeCallback {

    void onHotChanged(List<SearchHotData.HotTab> data);
}
