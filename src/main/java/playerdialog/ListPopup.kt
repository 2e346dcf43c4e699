package playerdialog

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.playerdialog.BaseVideoPopup
import app.speaker.episode.CardAdapter
import app.speaker.episode.PlaylistAdapter
import com.iqiyi.videoview.DimenResIds
import com.iqiyi.videoview.EpisodeManager
import com.iqiyi.videoview.LayoutResIds
import com.velreren.video.speaker.galroto.v2.bean._B
import player.core.PlayerModel

/**
 * The suggestion list of the vertical player: the videos recommended for the playing one. A pick
 * is reported through onSpeakerCard with its position, and the popup closes.
 */
class ListPopup(context: Activity, videoPlayerModel: PlayerModel, gravity: Int) :
    BaseVideoPopup(context, videoPlayerModel, gravity) {

    override fun onClick(view: View) {
        val item = view.tag as? _B ?: return
        val index = dataList.indexOf(item)
        if (index >= 0) {
            getClickListener()?.onSpeakerCard(index, item)
        }
        dismiss()
    }

    override val layoutId: Int
        get() = LayoutResIds.bottomPanel

    override val panelWidth: Int
        get() = activity.resources.getDimensionPixelSize(DimenResIds.episodePanelWidth)

    override fun initView() {
        super.initView()
        recyclerView?.layoutManager = GridLayoutManager(activity, 6)
        setTitle("推荐")
        dataList = ArrayList()
        val recommendList = EpisodeManager.getRecommendList(videoPlayerModel.hashcode)
        if (recommendList != null) {
            dataList.addAll(recommendList)
        }
        // initView runs from the base constructor, so the adapter is kept only by the list.
        val adapter: CardAdapter = PlaylistAdapter(activity, videoPlayerModel, this)
        adapter.setData(dataList)
        recyclerView?.adapter = adapter
    }
}
