package org.velreren.basecard.v3.video.comment;

public class FeedComment {
}
