/*
 * Panel view that manages a DanmakuSettingPanel inside the container: release() creates a new
 * panel and shows it. show() hides that panel and clears the container, but only when the
 * container has children.
 */
package app.video

import android.view.ViewGroup
import org.velreren.android.corejar.debug.DebugLog
import player.core.PlayerModel
import player.panel2.PanelView

class VideoPresenter(
    private val container: ViewGroup?,
    private val videoViewModel: PlayerModel,
) : PanelView<DanmakuPanelBase?> {

    override fun show() {
        try {
            container?.run {
                if (childCount == 0) return@run
                playerPresenter?.hide()
                removeAllViews()
            }
        } catch (e: Exception) {
            // Debug builds rethrow the exception, and other builds only print the stack trace.
            if (DebugLog.isDebug()) throw e
            else e.printStackTrace()
        }
    }

    override fun onActivityResume() {


    }

    override fun hide() {

    }

    override fun setPresenter(presenter: DanmakuPanelBase?) {
        // The cast throws if a null presenter is passed.
        attachPresenter(presenter as DanmakuPanelBase)
    }


    override fun release() {
        playerPresenter = DanmakuSettingPanel(container, videoViewModel)
        playerPresenter?.show()
    }

    //绘制弹幕设置面板
    private var playerPresenter: DanmakuSettingPanel?  = null

    companion object


    private var danmakuPresenter:DanmakuPanelBase?  = null
    fun attachPresenter(presenter: DanmakuPanelBase) {
        this.danmakuPresenter = presenter
    }
}
