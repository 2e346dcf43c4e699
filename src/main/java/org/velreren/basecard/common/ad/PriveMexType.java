/*
 * Lists the kinds of ad: focus image, feed, native video, native single and multi-image, movie
 * ticket and related video, plus UNKNOWN.
 */
package org.velreren.basecard.common.ad;

public enum PriveMexType {

    UNKNOWN,

    /**
     * 焦点图广告
     */
    FOCUS,

    /**
     * 信息流广告
     */
    FLOW,

    /**
     * 原生视频广告
     */
    NATIVE_VIDEO,

    /**
     * 原生图片广告
     */
    NATIVE_IMAGE,

    /**
     * 原生多图广告
     */
    NATIVE_MULTI_IMAGE,

    /**
     * 电影票广告
     */
    ONLINE_MOVIE,


    /**
     * 关联视频广告
     */
    VIDEO_RELATED
}
