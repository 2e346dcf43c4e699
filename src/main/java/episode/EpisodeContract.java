/*
 * Presenter operations the episode panel calls: report visible episodes, handle a selection with
 * its stat params, close, and refresh.
 */
package episode;

import com.iqiyi.videoview.model.FeedVideo;

import java.util.List;

import player.panel2.PanelPresenter;
import playerdata.PingbackParams;

public interface EpisodeContract extends PanelPresenter {
	
	void showEpisodes(List<FeedVideo> videos);
	
	void onEpisodeSelected(FeedVideo item, PingbackParams pingbackParams);
	
	void close();
	
	void refresh();
}
