package com.velreren.video.speaker.home.card;

import com.velreren.video.speaker.galroto.base.HMBaseCardFragment;

import java.util.ArrayList;
import java.util.List;

import org.velreren.speaker.voice.AlbumItem;

public interface IQSRPageReporter {

    void onUserVis(boolean visible);

    void setCurrentPage(HMBaseCardFragment fragment);

    void updateUtterances(List<Object> utterances);

    /** A voice page's forms of setCurrentPage and updateUtterances; a reporter without voice pages ignores them. */
    default void setCurrentPage(VoiceBaseV3PageNew page) {
    }

    default void updateUtterances(ArrayList<AlbumItem> utterances) {
    }

    /**
     * Returns a boxed Boolean, unlike the setter's primitive, so implementations can return null.
     */
    Boolean isFirstTimeOpen();

    void setFirstTimeOpen(boolean firstTimeOpen);

    void onPageScroll(int dy);

    void onFirstPageDataShowed();

    void collectMenuData();

}
