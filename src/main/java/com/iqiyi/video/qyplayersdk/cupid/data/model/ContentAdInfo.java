package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a content ad.
 */
public class ContentAdInfo {

    public ContentAdInfo() {
    }
}
