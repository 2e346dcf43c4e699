package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitles of the video and the one shown, both as languages and as the core's per-role
 * language lists.
 */
public class SubtitleInfo {
    private final List<Subtitle> allSubtitles;
    private final Subtitle currentSubtitle;
    private final SubTitleGson allSubTitles;
    private final SubTitleItemGson currentSubTitle;

    public SubtitleInfo(List<Subtitle> allSubtitles, Subtitle currentSubtitle) {
        this(allSubtitles, currentSubtitle, null, null);
    }

    public SubtitleInfo(List<Subtitle> allSubtitles, Subtitle currentSubtitle,
                        SubTitleGson allSubTitles, SubTitleItemGson currentSubTitle) {
        this.allSubtitles = allSubtitles == null ? new ArrayList<Subtitle>() : allSubtitles;
        this.currentSubtitle = currentSubtitle;
        this.allSubTitles = allSubTitles;
        this.currentSubTitle = currentSubTitle;
    }

    public List<Subtitle> getAllSubtitles() {
        return allSubtitles;
    }

    public Subtitle getCurrentSubtitle() {
        return currentSubtitle;
    }

    /** Languages per role, or null when the core gave none. */
    public SubTitleGson getAllSubTitles() {
        return allSubTitles;
    }

    public SubTitleItemGson getCurrentSubTitle() {
        return currentSubTitle;
    }
}
