/*
 * Receives the suggestion names extracted by the related-search presenter.
 */
package org.velreren.speaker.net.search.related;

import java.util.List;

public interface ISearchRelatedDataCallback {
    public void onRelatedChanged(List<String> list);
}
