/*
 * Bundles an image url list, their shape tags, the clicked url, and the feed and wall ids for a
 * picture viewer. Each setter returns this, so calls can be chained.
 */
package com.iqiyi.qyplayercardview.portraitv3.model.feed;

import java.util.ArrayList;
import java.util.List;

public class PictureParam {
    /**
     * Starts as an empty ArrayList, but setImagePaths can replace it with any List or with null.
     */
    private List<String> mImagePaths;//图片url list
    /**
     * Has no default and stays null until setImageShapes is called.
     */
    private List<String> mImageShapes;//图片的类型
    /**
     * Null until setCurrentClickUrl is called.
     */
    private String mCurrentClickUrl;
    /**
     * The wall and feed ids default to empty strings rather than null.
     */
    private String mWallId = "";
    private String mFeedId = "";

    public PictureParam() {
        mImagePaths = new ArrayList<>();
    }

    public String getCurrentClickUrl() {
        return mCurrentClickUrl;
    }

    public String getFeedId() {
        return mFeedId;
    }

    public List<String> getImagePaths() {
        return mImagePaths;
    }

    public List<String> getImageShapes() {
        return mImageShapes;
    }

    public String getWallId() {
        return mWallId;
    }

    public PictureParam setCurrentClickUrl(String currentClickUrl) {
        this.mCurrentClickUrl = currentClickUrl;
        return this;
    }

    public PictureParam setFeedId(String feedId) {
        this.mFeedId = feedId;
        return this;
    }

    public PictureParam setImagePaths(List<String> imagePaths) {
        this.mImagePaths = imagePaths;
        return this;
    }

    public PictureParam setImageShapes(List<String> imageShapes) {
        this.mImageShapes = imageShapes;
        return this;
    }

    public PictureParam setWallId(String wallId) {
        this.mWallId = wallId;
        return this;
    }
}
