package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * Opening and closing titles of the video, and whether it is the first or last of its album.
 */
public class TitleTailInfo {
    private final TitleInfo titleInfo;
    private final TailInfo tailInfo;
    private final boolean first;
    private final boolean last;

    public TitleTailInfo(TitleInfo titleInfo, TailInfo tailInfo, boolean first, boolean last) {
        this.titleInfo = titleInfo;
        this.tailInfo = tailInfo;
        this.first = first;
        this.last = last;
    }

    /** Null when the video has no opening titles. */
    public TitleInfo getTitleInfo() {
        return titleInfo;
    }

    /** Null when the video has no closing titles. */
    public TailInfo getTailInfo() {
        return tailInfo;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }
}
