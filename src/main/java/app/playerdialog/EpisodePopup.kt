/*
 * Shows the current program's episodes as a grid inside the base popup and starts playback of the
 * episode the user picks. While the base constructor runs, this initView override chooses the
 * column count, sets the grid and title, copies this player's episode list into dataList and
 * attaches the adapter scrolled to the playing episode. A tap sends a pingback, passes the built
 * play data to the click listener and closes the popup.
 */
package app.playerdialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.videoview.DimenResIds
import com.iqiyi.videoview.EpisodeManager
import com.iqiyi.videoview.LayoutResIds
import com.iqiyi.videoview.util.PlayTools
import com.velreren.video.speaker.galroto.v2.bean._B
import app.speaker.episode.CardAdapter
import app.speaker.episode.PlaylistAdapter
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.ScreenSizeUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.PlayerPingbackController
import app.pingback2.PingbackParamProvider
import app.pingback2.SpeakerPingback
import player.core.PlayerModel
import player.module.SpeakerPlayerDataCenter

class EpisodePopup(context: Activity, videoPlayerModel: PlayerModel,gravity: Int) :
    BaseVideoPopup(context, videoPlayerModel, gravity),
    PopupWindow.OnDismissListener {
    private var adapter: CardAdapter? = null
    private val tag = "EpisodePopWindow"

    // initView() runs from the base constructor, before this initializer
    private var spanCount = 6

    /**
     * The tapped view's tag must hold an episode item. Its index in dataList, or -1 if it is
     * absent, serves as the pingback position and the scroll target. When dataList is empty the
     * tap does nothing and the popup stays open.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(view: View) {
        val cardItem = view.tag as _B
        if (!CollectionUtils.isCollectionEmpty(dataList)) {
            val index = dataList.indexOf(cardItem)
            val pingbackParams = PlayerPingbackController.createStatData(
                "full_ply",
                "episode",
                "" + index,
                PingbackParamProvider.playSourceClick
            )
            val sp = SpeakerPB2Statics().setBlock("full_ply").setRseat("episode").setPosition("" + index).addOther("r",cardItem.click_event.data.tv_id)
            SpeakerPingback.sendShowPingback(sp,false)

            val playerStatistics = PlayerPingbackController.buildPlayerStatisticsFromBlock(
                videoPlayerModel.hashcode, cardItem, pingbackParams
            )
            val playData = PlayTools.getPlayDataFromB(videoPlayerModel.hashcode,playerStatistics, cardItem)
            // The listener gets the play data before the grid refreshes and the popup closes;
            // closing then expands the player through onDismiss.
            getClickListener()?.onPlayDataReady(playData!!)
            recyclerView!!.scrollToPosition(index)
            adapter!!.notifyDataSetChanged()
            DebugLog.i("SpeakerPlayerDataCenter", "doPlay")
            dismiss()
        }
    }

    private fun initAdapter() {
        adapter = PlaylistAdapter(activity, videoPlayerModel, this)
        adapter!!.setData(dataList)
        recyclerView?.adapter = adapter
        scrollToCurrent()
    }

    /**
     * Each call replaces dataList with a new list. A null or empty episode list leaves the grid
     * empty.
     */
    private fun loadEpisodes() {
        dataList = ArrayList<_B>()
        val episodeList = EpisodeManager.getEpisodeList(videoPlayerModel.hashcode)
        if (episodeList != null && !episodeList.isEmpty()) {
            dataList.addAll(episodeList)
        }
        initAdapter()
    }

    /**
     * Finds the episode whose tv id matches the one now playing for this player. An index of -1
     * means no match, and the scroll position stays where it is.
     */
    private fun scrollToCurrent() {
        val currentPosition = EpisodeManager.findEpisodeIndex(
            videoPlayerModel.hashcode,
            SpeakerPlayerDataCenter.getInstance(videoPlayerModel.hashcode).getTvId()
        )
        if (currentPosition != -1) {
            recyclerView!!.scrollToPosition(currentPosition)
        }
    }

    /**
     * Always the bottom layout, even with END gravity, while the window size still follows
     * gravity.
     */
    override val layoutId: Int
        get() {
            return LayoutResIds.bottomPanel
        }

    override val panelWidth: Int
        get() {
            return activity.resources.getDimensionPixelSize(DimenResIds.episodePanelWidth)
        }

    /**
     * With BOTTOM gravity the window takes 0.6145 of the screen height, for example 1474 px on a
     * 2400 px screen. The player collapse later uses the measured ratio instead.
     */
    override fun resetHeightRatio() {
        setHeightRatio(0.6145f)
    }

    /**
     * super.initView runs first so that recyclerView exists before the layout manager is set. Side
     * panels get 5 columns; bottom panels get 6, or 8 on large screens.
     */
    override fun initView() {
        super.initView()
        if(gravity == Gravity.END){
            spanCount = 5
        }else{
            spanCount = 6
            if(ScreenSizeUtils.isLargeScreen()){
                spanCount = 8
            }
        }
        val layoutManager = GridLayoutManager(activity, spanCount)
        recyclerView?.layoutManager = layoutManager
        setTitle("选集")
        loadEpisodes()
    }
}
