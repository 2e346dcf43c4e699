package org.velreren.speaker.net.search.related;

/**
 * The search screens' name for ISearchRelatedDataCallback: receives the suggested names in server
 * order.
 */
public interface RelatedCallback extends ISearchRelatedDataCallback {
}
