/*
 * Kinds of short-video feed: recommended and hot.
 */
package org.velreren.speaker.shortvideo.model;

import kotlin.Metadata;

@Metadata
public enum FeedType {
    RECOMMEND, // 推荐
    HOT, // 热门
}
