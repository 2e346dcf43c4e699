/*
 * Presenter that builds an EpisodePanel in the anchor view and registers itself with it. When an
 * episode is selected, it hands the chosen FeedVideo to the player model as extra data.
 */
package episode

import android.app.Activity
import android.view.ViewGroup
import com.iqiyi.videoview.model.FeedVideo
import player.core.PlayerModel
import player.panel2.BasePresenter
import player.panel2.PanelView
import playerdata.PingbackParams

/**
 * 分集相关信息Presenter。
 */
open class FeedVideoPresenter(
    activity: Activity?,
    anchorView: ViewGroup,
    videoPlayerModel: PlayerModel
) :
    BasePresenter<EpisodeContract>(), EpisodeContract {
    private var videoPlayerModel: PlayerModel? = null

    init {
        this.videoPlayerModel = videoPlayerModel
        // The cast gives the panel the type the base presenter's view field needs; setPresenter
        // must run after this assignment.
        view = EpisodePanel(activity, anchorView, videoPlayerModel) as PanelView<EpisodeContract>
        view!!.setPresenter(this)
    }

    override fun start7() {
        super.start7()
    }

    override fun close() {}

    override fun showEpisodes(episodes: List<FeedVideo>?) {
    }

    override fun onEpisodeSelected(
        feedVideo: FeedVideo?,
        pingbackParams: PingbackParams?
    ) {
        // A null feedVideo is passed on unchanged.
        videoPlayerModel?.setExtraData(feedVideo)
    }

    override fun refresh() {}
}
