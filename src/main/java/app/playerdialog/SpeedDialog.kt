/*
 * Shows a popup of five fixed playback speeds and applies the one the user taps. loadSpeeds builds
 * the options and marks the model's current playSpeed as selected, or 100 when there is no model.
 * onClick reads the tapped value from the view tag, sends a pingback, passes the value to
 * setLayerMode and closes the popup.
 */
package app.playerdialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.velreren.baselib.utils.display.DisplayUtils
import app.pingback2.SpeakerPingback
import com.iqiyi.videoview.StringResIds
import org.velreren.context.QyContext
import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.PlayParamHelper
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import player.core.PlayerModel
import speedrate.RateAdapter
import speedrate.RateOption

class SpeedDialog(context: Activity, mVideoViewModel: PlayerModel, style: Int) :
        BaseVideoPopup(context, mVideoViewModel, style) {
    /**
     * A fixed 420 dp width on every screen size.
     */
    override val panelWidth: Int get() {
        return DensityUtils.dpToPxForContext(activity, 420f).toInt()
    }

    override fun initView() {
        super.initView()
        (recyclerView!!.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                DisplayUtils.dip2px(QyContext.getAppContext(), 30f)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        setTitle("倍速")
        loadSpeeds()
    }

    private fun loadSpeeds() {
        // Speeds are given in percent of normal playback speed
        val items: MutableList<RateOption> = ArrayList()
        items.add(RateOption(75, activity.getString(StringResIds.speed075)))
        items.add(RateOption(100, activity.getString(StringResIds.speed100)))
        items.add(RateOption(125, activity.getString(StringResIds.speed125)))
        items.add(RateOption(150, activity.getString(StringResIds.speed150)))
        items.add(RateOption(200, activity.getString(StringResIds.speed200)))
        val adapter = RateAdapter(activity, this)
        adapter.setItems(items, videoPlayerModel?.playSpeed ?: 100)
        recyclerView!!.adapter = adapter
    }

    override fun onClick(v: View) {
        // The tag must hold the option's Int value, for example 125 for the third row; any other
        // tag type makes this cast throw.
        val mode = v.tag as Int
        SpeakerPB2Statics().rpage("full_ply").block("speed")
                .rseat(PlayParamHelper.speedToLabel(mode)) // 倍速标签
                .let { SpeakerPingback.sendShowPingback(it, false) }
        // With no player model the speed is not applied, but the pingback has already been sent
        // and the popup still closes.
        videoPlayerModel?.setLayerMode(mode)
        dismiss()
    }
}
