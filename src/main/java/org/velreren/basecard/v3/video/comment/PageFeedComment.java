/*
 * Gson fills feedComments from the "data" array, and getFeedComment finds an entry by feedId
 * through a HashMap that is built on first use. Returns null when there is no list or no match.
 */
package org.velreren.basecard.v3.video.comment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PageFeedComment implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    public ArrayList<FeedComment> feedComments;
    private HashMap<String, FeedComment> mFeedCommentHashMap;

    FeedComment getFeedComment(String feedId) {
        if (feedComments == null) return null;

        if (mFeedCommentHashMap == null) {
            mFeedCommentHashMap = new HashMap<>();
        }

        // The map is rebuilt only when its size differs from the list's. Duplicate feedIds
        // collapse to the last entry, so with duplicates the sizes never match and the map is
        // rebuilt on every call.
        if (this.feedComments.size() != mFeedCommentHashMap.size()) {
            mFeedCommentHashMap.clear();
            for (FeedComment feedComment : this.feedComments) {
                mFeedCommentHashMap.put(feedComment.feedId, feedComment);
            }
        }
        return mFeedCommentHashMap != null ? mFeedCommentHashMap.get(feedId) : null;
    }
}
