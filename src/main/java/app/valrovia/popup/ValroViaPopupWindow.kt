/*
 * Shows a transparent, non-focusable popup that lists VoiceState2 items over the video view, and
 * turns a tap on one item into a selected star id and an opened right panel. The constructor
 * inflates the layout and wires a ValroViaPersonAdapter. Its click listener sends a pingback,
 * marks the popup clicked, cancels the dismiss timer and asks a VideoPlayerPresenter to show panel
 * 18. scheduleAutoDismiss closes the popup after ten seconds unless it was tapped. dismiss refuses
 * to close while BaikeInfoManager.isLoaded is true, and forceDismiss closes regardless; both clear
 * the star info list first.
 */
package app.valrovia.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.guide.VoiceState2
import app.model4.BaikeInfoUtil as BaikeInfoManager
import app.pingback2.SpeakerPingback
import com.iqiyi.videoview.player.QiyiVideoView
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import player.core.PlayerPresenter
import player.core.VideoPlayerPresenter
import player.module.ResLayoutIds
import player.module.ResViewIds
import java.util.Timer
import java.util.TimerTask

/**
 * dataList is handed to the adapter as an ArrayList when the adapter is filled; any other List
 * implementation is copied into a new ArrayList first.
 */
class ValroViaPopupWindow(private val activity: Activity?, private val videoView: QiyiVideoView?, private val dataList: List<VoiceState2>) : PopupWindow(activity) {
    private val recyclerView: RecyclerView?
    private var adapter: ValroViaPersonAdapter? = null

    private var dismissTimer: Timer? = null
    //点击标志
    private var clicked = false

    init {
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT)
        isOutsideTouchable = true
        isFocusable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val contentView: View = LayoutInflater.from(activity).inflate(ResLayoutIds.valroViaPopup, null)
        setContentView(contentView)
        recyclerView = contentView.findViewById(ResViewIds.personRecycler)
        initRecyclerView()
        clicked = false
    }

    private fun initRecyclerView() {
        val mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = mLayoutManager
        adapter = ValroViaPersonAdapter(activity)
        adapter?.setData((dataList as? ArrayList<VoiceState2>) ?: ArrayList(dataList))
        adapter?.setOnPopClickListener(View.OnClickListener { v: View? ->
            val pingback: SpeakerPB2Statics = SpeakerPB2Statics()
                    .rpage("full_ply").block("AI_star").rseat("AI_otherstar")
            SpeakerPingback.sendShowPingback(pingback, false)
            clicked = true
            if (null != dismissTimer) {
                dismissTimer?.cancel()
            }
            if (null != videoView) {
                val playerPresenter: PlayerPresenter? = videoView.presenter
                if (playerPresenter != null && playerPresenter is VideoPlayerPresenter) {
                    // Reads the VoiceState2 that the adapter stored as the row tag, and its reply
                    // becomes the selected star id before the panel opens.
                    val voiceBean: VoiceState2 = v?.tag as VoiceState2
                    BaikeInfoManager.selectedStarId = voiceBean.reply
                    playerPresenter.showRightPanel(18)
                }
            }
        })
        // The !! throws if the inflated layout has no view with the recycler id.
        recyclerView!!.adapter = adapter
        // Needed because the adapter's setData does not notify the view itself.
        adapter?.notifyDataSetChanged()
    }


    /**
     * Does nothing once a row has been tapped. The TimerTask runs on the Timer's own thread, so
     * dismiss is posted to the UI thread. After 10 * 1000 ms it calls the overridden dismiss,
     * which still does nothing while isLoaded is true.
     */
    fun scheduleAutoDismiss() {
        if (clicked) {
            return
        }
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread { dismiss() }
            }
        }
        dismissTimer = Timer()
        dismissTimer?.schedule(task, 10 * 1000L)
    }

    /**
     * Skips the isLoaded check and calls PopupWindow.dismiss directly after clearing the star list
     * and cancelling the timer.
     */
    fun forceDismiss() {
        BaikeInfoManager.setStarInfoList(null)
        if (null != dismissTimer) {
            dismissTimer?.cancel()
        }
        super.dismiss()
    }


    override fun dismiss() {
        // While BaikeInfoManager.isLoaded is true this returns early, so the popup stays open and
        // the star list and timer are left untouched.
        if (BaikeInfoManager.isLoaded) {
            return
        }
        BaikeInfoManager.setStarInfoList(null)
        if (null != dismissTimer) {
            dismissTimer?.cancel()
        }
        super.dismiss()
    }

    fun showAtAnchor() {
        // The popup is shown only while the activity exists and is not finishing and the video
        // view has a parent. It is placed with left gravity relative to the video view's window,
        // using zero offsets.
        if (activity == null || activity.isFinishing) {
            return
        }
        videoView?.parent?.let {
            super.showAtLocation(videoView, Gravity.LEFT, 0, 0)
        }
    }

}
