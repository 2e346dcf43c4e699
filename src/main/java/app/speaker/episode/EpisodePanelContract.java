/*
 * Presenter side of the episode panel. The view calls it when the panel is closed or detached,
 * passes it the visible episodes and the clicked item with its pingback data, and can read a video
 * hash code from it.
 */
package app.speaker.episode;

import com.velreren.video.speaker.galroto.v2.bean._B;

import java.util.List;

import player.panel2.PanelPresenter;
import playerdata.PingbackParams;

public interface EpisodePanelContract extends PanelPresenter {
    void onClosed();
    void onDetached();
    void updateEpisodes(List<_B> episodes);
    void onEpisodeClick(_B episodeItem, PingbackParams statData);
    int getVideoHashCode();
}
