/*
 * Actions a recommendation screen can ask of its presenter: refresh the data, open a channel or
 * play a video.
 */
package org.velreren.speaker.net.recommend;

public interface IRecommendPresenter {
    void refreshData(boolean isFirst);

    void openChannel(String channelId);
    void playVideo(String chnnelId, String videoId);
}
