/*
 * Builds an episode presenter whose panel is a RightPanelEpisodeView over the anchor view, then
 * links that view back to this presenter.
 */
package app.speaker.episode

import android.app.Activity
import android.view.ViewGroup
import player.core.PlayerModel
import player.panel2.EpisodePresenter
import player.panel2.PanelView

class AnchorPlayerView(
  activity: Activity?, anchorView: ViewGroup, videoPlayerModel: PlayerModel
) : EpisodePresenter(activity, anchorView, videoPlayerModel) {
  init {
    val episodeView = RightPanelEpisodeView(activity, anchorView, videoPlayerModel)
    view = episodeView as PanelView<EpisodePanelContract?>
    episodeView.setPresenter(this)
  }
}
