/*
 * Builds its RightPanelView in init and links the two both ways, then routes button clicks. The
 * image-recognition and auto-seek buttons launch player deep links in a new task, while the panel
 * button hides the current panel and tells the manager to switch panels. The view asks
 * hasStarViewPoints to decide whether the panel button shows.
 */
package app.rightpanel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.iqiyi.videoview.IdResIds
import player.core.PlayerModel
import player.panel2.BasePresenter
import player.panel2.RightPanelManager

class RightPanelPresenter(private val activity: Activity?, private val dataSource: PlayerModel?, parentContainer: ViewGroup?, private val rightPanelManager: RightPanelManager) : BasePresenter<RightPanelContract>(), RightPanelContract {

    init {
        val rpView: RightPanelView = RightPanelView(activity, parentContainer)
        view = rpView
        rpView.setPresenter(this)
    }

    /**
     * release() runs first for every click, before the id is checked.
     */
    override fun onButtonClick(view: View) {
        release()
        val id = view.id
        if (id == IdResIds.imageRecogButton) {
            val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://com.velreren.video.speaker/player?command=image_recog"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.startActivity(intent)
        } else if (id == IdResIds.autoSeekButton) {
            val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://com.velreren.video.speaker/player?command=auto_seek"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.startActivity(intent)
        } else if (id == IdResIds.panelButton) {
            rightPanelManager.hidePanel(true)
            rightPanelManager.switchToPanel(14, true)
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
        view?.show()
    }

    /**
     * Needs a non-null dataSource; true when the repository holds at least one view point.
     */
    override fun hasStarViewPoints(): Boolean = !dataSource!!.getLanneDorRepository().getViewPoints().isEmpty()

}
