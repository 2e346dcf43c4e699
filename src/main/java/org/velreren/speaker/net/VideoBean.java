package org.velreren.speaker.net;

import org.velreren.speaker.net.search.bean.SearchResultData;

/**
 * One video of a speaker list (search result, category page, recommend row). The fields and their
 * getters (a_id, tv_id, short_title, img, sns_score, ...) are those of SearchResultData, which
 * describes the same JSON item.
 */
public class VideoBean extends SearchResultData {
}
