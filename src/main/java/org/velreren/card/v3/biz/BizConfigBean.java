package org.velreren.card.v3.biz;

/**
 * The stored card business settings: how many times the like-and-share guide has popped.
 */
public class BizConfigBean {
    public int likePopGuideCount;
}
