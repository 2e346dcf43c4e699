/*
 * Presenter that creates its RightPanelLoginView during construction and links the view back to
 * itself. It then forwards lifecycle calls: resume goes to the view's onActivityResume and pause
 * goes to the view's hide, each after the base class call.
 */
package app.contract

import android.app.Activity
import android.view.ViewGroup
import player.panel2.BasePresenter
import player.panel2.RightPanelManager
import player.core.PlayerModel

/**
 * 右侧面板登录面板
 */
class RightPanelLoginPanel(
    private var activity: Activity?,
    private val callback: PlayerModel?,
    container: ViewGroup?,
    private val rightPanelManager: RightPanelManager,
    playerPanelType: Int
) : BasePresenter<AppContract>(), AppContract {
    
    init {
        view = RightPanelLoginView(activity, container, playerPanelType).apply {
            setPresenter(this@RightPanelLoginPanel)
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
        view?.hide()
    }
}
