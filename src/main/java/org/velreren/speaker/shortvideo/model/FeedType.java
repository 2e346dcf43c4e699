package org.velreren.speaker.shortvideo.model;

import f.com7;

@com7
public enum FeedType {
    RECOMMEND, // 推荐
    HOT, // 热门
}
