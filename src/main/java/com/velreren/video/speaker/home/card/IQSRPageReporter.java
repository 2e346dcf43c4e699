package com.velreren.video.speaker.home.card;

import com.velreren.video.speaker.galroto.base.HMBaseCardFragment;

import java.util.List;

public interface IQSRPageReporter {

    void onUserVis(boolean visible);

    void setCurrentPage(HMBaseCardFragment fragment);

    void updateUtterances(List<Object> utterances);

    /**
     * Returns a boxed Boolean, unlike the setter's primitive, so implementations can return null.
     */
    Boolean isFirstTimeOpen();

    void setFirstTimeOpen(boolean firstTimeOpen);

    void onPageScroll(int dy);

    void onFirstPageDataShowed();

    void collectMenuData();

}
