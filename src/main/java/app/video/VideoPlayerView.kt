/*
 * Presenter side of a panel pair: init creates a VideoPresenter over the given container and model
 * and links it back to this presenter.
 */
package app.video

import android.app.Activity
import android.view.ViewGroup
import player.core.PlayerModel
import player.panel2.BasePresenter

class VideoPlayerView(
    private var activity: Activity?, videoViewModel: PlayerModel, group: ViewGroup ?
) : BasePresenter<DanmakuPanelBase?>(), DanmakuPanelBase {

    private val viewModel: PlayerModel

    init {
        viewModel = videoViewModel
        view = VideoPresenter(group,viewModel).apply {
            setPresenter(this@VideoPlayerView)
        }
    }

    override fun start7() {
        super.start7()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        view?.onActivityResume()

    }

    override fun pause() {
        super.pause()
        // The safe calls make resume and pause do nothing beyond super while no view is set.
        view?.hide()
    }

}
