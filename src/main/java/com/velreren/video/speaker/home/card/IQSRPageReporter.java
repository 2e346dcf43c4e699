package com.velreren.video.speaker.home.card;

import com.velreren.video.speaker.galroto.base.HMBaseCardFragment;

import java.util.ArrayList;
import java.util.List;

import org.velreren.speaker.voice.AlbumItem;

public interface IQSRPageReporter {

    /** The feed page's forms (the home page's fragments call them); a reporter without a feed page ignores them. */
    default void onUserVis(boolean visible) {
    }

    default void setCurrentPage(HMBaseCardFragment fragment) {
    }

    default void updateUtterances(List<Object> utterances) {
    }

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

    default void onPageScroll(int dy) {
    }

    default void onFirstPageDataShowed() {
    }

    void collectMenuData();

}
