/*
 * Carries the tv and album ids for a heat request; both stay null until their setters are called.
 */
package com.iqiyi.qyplayercardview.request.model;

/**
 * 请求参数
 */
public class PlayerHeatRequestParams {

    private String mTvId;

    private String mAlbumId;

    public String getAlbumId() {
        return mAlbumId;
    }

    public String getTvId() {
        return mTvId;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public void setTvId(String tvId) {
        this.mTvId = tvId;
    }
}
