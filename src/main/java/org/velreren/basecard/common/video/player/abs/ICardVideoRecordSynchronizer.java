package org.velreren.basecard.common.video.player.abs;

import org.velreren.basecard.common.video.model.CardVideoData;

/**
 * Keeps the play record (where the viewer stopped) of the videos a card player plays.
 */
public interface ICardVideoRecordSynchronizer {

    void setVideoPlayer(ICardVideoPlayer videoPlayer);

    void saveRecord(int position);

    void syncRecord(CardVideoData videoData);

    void onDestroy();
}
