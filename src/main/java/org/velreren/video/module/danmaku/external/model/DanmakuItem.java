package org.velreren.video.module.danmaku.external.model;

/** One danmaku to send: video, album, text and play time (seconds), white at the default size. */
public class DanmakuItem {
    private String mTvId;
    private String mAlbumId;
    private String mContent;
    private long mPlayTime;
    private int mFontSize = 14;
    private String mColor = "ffffff";

    public static DanmakuItem createSimpleDanmakuItem(String tvId, long playTime, String content, String albumId) {
        DanmakuItem item = new DanmakuItem();
        item.mTvId = tvId;
        item.mPlayTime = playTime;
        item.mContent = content;
        item.mAlbumId = albumId;
        return item;
    }

    public String getTvId() {
        return mTvId;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public String getContent() {
        return mContent;
    }

    public long getPlayTime() {
        return mPlayTime;
    }

    public int getFontSize() {
        return mFontSize;
    }

    /** An RGB hex string without '#'. */
    public String getColor() {
        return mColor;
    }
}
