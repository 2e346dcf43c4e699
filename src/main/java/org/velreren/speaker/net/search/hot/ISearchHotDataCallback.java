/*
 * Receives the hot search query strings extracted by the presenter.
 */
package org.velreren.speaker.net.search.hot;

import java.util.List;

public interface ISearchHotDataCallback {
    public void onHotChanged(List<String> list);
}
