package org.velreren.basecard.v3.video.comment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The comments of one feed (PageFeedComment keeps them by feed id).
 */
public class FeedComment implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "feedId", alternate = {"feed_id"})
    public String feedId;

    @SerializedName(value = "comments", alternate = {"data"})
    public List<Comment> comments;
}
