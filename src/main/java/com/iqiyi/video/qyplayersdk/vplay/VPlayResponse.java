package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

/**
 * A parsed vplay answer: album and video info, the raw text and the error message version.
 */
public class VPlayResponse {
    private String responseData;
    private PlayerAlbumInfo playerAlbumInfo;
    private PlayerVideoInfo playerVideoInfo;
    private ErrorMsgInfo errorMsgInfo;
    private boolean fullInfo;
    private String feedId;
    private int adid;

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public PlayerAlbumInfo getPlayerAlbumInfo() {
        return playerAlbumInfo;
    }

    public void setPlayerAlbumInfo(PlayerAlbumInfo playerAlbumInfo) {
        this.playerAlbumInfo = playerAlbumInfo;
    }

    public PlayerVideoInfo getPlayerVideoInfo() {
        return playerVideoInfo;
    }

    public void setPlayerVideoInfo(PlayerVideoInfo playerVideoInfo) {
        this.playerVideoInfo = playerVideoInfo;
    }

    public ErrorMsgInfo getErrorMsgInfo() {
        return errorMsgInfo;
    }

    public void setErrorMsgInfo(ErrorMsgInfo errorMsgInfo) {
        this.errorMsgInfo = errorMsgInfo;
    }

    /** True when the answer holds the full detail (content section 3). */
    public boolean isFullInfo() {
        return fullInfo;
    }

    public void setFullInfo(boolean fullInfo) {
        this.fullInfo = fullInfo;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public int getAdid() {
        return adid;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    /** Version (code) and detail of the error messages the server has. */
    public static class ErrorMsgInfo {
        public long code;
        public String detail;
    }
}
