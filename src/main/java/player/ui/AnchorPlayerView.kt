/*
 * Replaces the presenter's view with a RightPanelEpisodeView built on anchorView, then registers
 * itself as that view's presenter.
 */
package player.ui

import android.app.Activity
import android.view.ViewGroup
import player.core.PlayerModel
import player.panel2.EpisodePresenter
import player.panel2.PanelView
import app.speaker.episode.EpisodePanelContract

class AnchorPlayerView(activity: Activity?, anchorView: ViewGroup, videoPlayerModel: PlayerModel) :
    EpisodePresenter(activity, anchorView, videoPlayerModel) {

    init {
        view = RightPanelEpisodeView(activity, anchorView) as PanelView<EpisodePanelContract?>
        view!!.setPresenter(this)
    }
}
