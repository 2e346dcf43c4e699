/*
 * Shows a popup list of the playable bit rates and switches playback to the one the user taps.
 * loadRates pulls every rate from the player model and sorts it highest first, then RatePopAdapter
 * shows the list with the current rate selected. A tap reads the row position from the view tag
 * and sends a show pingback. The rate is then either applied at once by applyRate, or stored as
 * pendingRate and passed to switchRate, which opens a VIP page, shows a toast or logs statistics
 * depending on the rate's fields.
 */
package app.playerdialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog2.ToastHelper
import com.velreren.baselib.utils.display.DisplayUtils
import app.pingback2.SpeakerPingback
import app.vip.ReportKeys
import landario.utils.CastPbConstants
import passport.VipStatus
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils
import com.iqiyi.video.qyplayersdk.player.state.BaseState
import com.iqiyi.video.qyplayersdk.util.StatisticsForwarder
import com.iqiyi.videoview.util.PlayTools
import com.iqiyi.videoview.util.PlayerMemberBenefitTool
import com.iqiyi.videoview.util.RequestParamFactory
import com.iqiyi.videoview.IdResIds
import org.teldetix.video.mode.PlayerRate
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.PlayParamHelper
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import player.bitstream.RatePopAdapter
import player.core.PlayerModel
import player.module.SpeakerPlayerDataCenter

class RateDialog(context: Activity, mVideoViewModel: PlayerModel, popupStyle: Int) : BaseVideoPopup(context, mVideoViewModel, popupStyle) {
    private var rates: MutableList<PlayerRate>? = null
    /**
     * Holds the last rate in the list for which PlayerRateUtils.isZqyhRate returns true.
     */
    private var zqyhRate: PlayerRate? = null
    private var adapter: RatePopAdapter? = null
    /**
     * Holds a tapped rate that went through switchRate instead of being applied; applyRate clears
     * it once a rate is set on the model.
     */
    private var pendingRate: PlayerRate? = null

    /**
     * The panel is 250 dp wide, or 400 dp on large screens, converted to pixels for the current
     * activity.
     */
    override val panelWidth: Int get() {
        val width = DensityUtils.dpToPxForContext(activity, 250f).toInt()
        return if (ScreenUtils2.isLargeScreen()) DensityUtils.dpToPxForContext(activity, 400f).toInt() else width
    }

    override fun initView() {
        super.initView()
        (recyclerView!!.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = DisplayUtils.dip2px(QyContext.getAppContext(), 15f)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        setTitle("清晰度")
        setupAdapter()
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        when (view.id) {
            IdResIds.rateItem, IdResIds.rateItemContent -> {
                // The popup closes before the tag is checked, so a tap on a view without an Int
                // tag still dismisses it without changing the rate.
                dismiss()
                if (view.tag != null && view.tag is Int) {
                    val pos = view.tag as Int
                    // The tag position indexes rates, the same sorted list handed to the adapter,
                    // so row order and this lookup stay in step.
                    val playerRate = rates!![pos]
                    SpeakerPB2Statics().rpage("full_ply").block("data_rate").rseat(PlayParamHelper.rateToLabel(playerRate.rate)).let {
                        SpeakerPingback.sendShowPingback(it, false)
                    }
                    val showvipPop = PlayerMemberBenefitTool.hasVipRateBenefit(playerRate.ctype, playerRate.s, playerRate.ut, playerRate.vut)
                    if (showvipPop) {
                        if (BuildConfigUtils.isChannelKeyOne()) {
                            // The extra toast appears only when isChannelKeyOne is true and the
                            // rate value is 512, and the rate is still applied afterwards.
                            if (playerRate.rate == 512) {
                                ToastHelper.showTextToast(
                                    QyContext.getAppContext(),
                                    "网络内同时观影用户较多时，若有卡顿现象您可尝试切换至标清480P进行观看"
                                )
                            }
                        }
                        applyRate(playerRate)
                    } else {
                        // Here the rate is recorded with setRate rather than setBitRate, and it
                        // stays as pendingRate while switchRate acts on it.
                        if (videoPlayerModel != null) {
                            videoPlayerModel!!.setRate(playerRate)
                        }
                        pendingRate = playerRate
                        switchRate(playerRate)
                    }
                }
            }
        }
    }

    /**
     * Rebinds every row after changing the selection, which is why the lint check on
     * notifyDataSetChanged is suppressed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun applyRate(rate: PlayerRate) {
        videoPlayerModel?.let {
            it.setBitRate(rate)
            pendingRate = null
            // A null state, or isOnPaused false, leaves playback as it is.
            if ((it.currentState as BaseState?)?.isOnPaused == true) {
                it.start(RequestParamFactory.userRequestParam())
            }
        }
        adapter?.let {
            it.selectedRate = rate
            it.notifyDataSetChanged()
        }
    }

    /**
     * Returns early when there is no player model or no current player info.
     */
    fun switchRate(playerRate: PlayerRate) {
        try {
            if (videoPlayerModel == null) {
                return
            }
            // A rate with ctype 1 and an s other than 0 or -1 opens the VIP page, with the page
            // value picked by landscape or portrait orientation, and stops there.
            if (playerRate.ctype == 1 && playerRate.s != 0 && playerRate.s != -1) {
                VipStatus.jumpToVipPage(activity, if (PlayTools.isLandscape(activity)) CastPbConstants.VALUE_RPAGE_FULL_PLAY else CastPbConstants.VALUE_RPAGE_HALF_PLAY, "ply_screen", "BFQ-5ygmbp", false)
                return
            }
            val vuts = playerRate.vut
            val playerInfo = videoPlayerModel!!.currentPlayerInfo ?: return
            val qipuId = playerInfo.albumInfo.id
            // Only the first vut entry decides the branch; a null or empty array counts as 0 and
            // falls to the final else, and vut [14, 7] shows the toast.
            val vut = if (vuts == null || vuts.isEmpty()) 0 else vuts[0]
            if (vut == 7) {
                StatisticsForwarder.logEventWithArgs("a0226bd958843452", "lyfeh7jy54ogokdz", qipuId, "", "9b878799cab86963")
            } else if (vut == 14) {
                ToastHelper.showCustomToast(activity, "暂不支持体育会员售卖，请到星影手机端APP购买后使用", 0)
            } else {
                // The map carries the album's cid and id for the show pingback, and the bundle
                // carries the extra fields sent with the statistics event.
                val map: MutableMap<String, String> = HashMap()
                val bundle = Bundle()
                bundle.putString("appoint", "1")
                bundle.putString("s2", "full_ply")
                bundle.putString("s3", "data_rate")
                bundle.putString("s4", "clarity_vip")
                val hashCode = videoPlayerModel!!.hashcode
                map[ReportKeys.rTcid] =
                    "" + SpeakerPlayerDataCenter.getInstance(hashCode).playerInfo.albumInfo.cid
                map[ReportKeys.rTaid] =
                    "" + SpeakerPlayerDataCenter.getInstance(hashCode).playerInfo.albumInfo.id
                SpeakerPB2Statics().rpage("full_ply").block("data_rate").rseat("clarity_vip").addOthers(map).let {
                    SpeakerPingback.sendShowPingback(it, true)
                }
                StatisticsForwarder.logEventWithBundle(
                    "a0226bd958843452",
                    "lyfeh7jy54ogokdz",
                    qipuId,
                    "P-VIP-0004",
                    "b5ed5bc3ccb0e264",
                    bundle
                )
            }
        } catch (e: Exception) {
            // Exceptions are rethrown in debug builds and only printed otherwise.
            if (DebugLog.isDebug()) {
                throw e
            }
            e.printStackTrace()
        }
    }

    private fun setupAdapter() {
        // loadRates must run before setData so the adapter gets the sorted list rather than null.
        loadRates()
        adapter = RatePopAdapter(activity, this)
        adapter!!.setData(rates)
        if (videoPlayerModel!!.currentPlayerInfo != null) {
            adapter!!.selectedRate = currentRate
        }
        videoPlayerModel?.let {
            adapter!!.setPlayerInfo(it.currentPlayerInfo)
        }
        recyclerView!!.adapter = adapter
    }

    val currentRate: PlayerRate?
        get() {
            val bitRate2 = videoPlayerModel?.getCurrentBitRate2()
            return bitRate2?.currentBitRate
        }

    /**
     * If getCurrentBitRate2 returns null, rates keeps its earlier value, or becomes an empty list
     * if it was null; sortRates sorts its argument in place, so the model's allBitRates list is
     * reordered too.
     */
    fun loadRates() {
        val bitRate2 = videoPlayerModel!!.getCurrentBitRate2()
        bitRate2?.let {
            rates = it.allBitRates
        }
        findZqyhRate()
        rates = sortRates(rates ?: ArrayList())
    }

    /**
     * The loop does not break, so when several rates match, the last one in list order wins; a
     * null or empty list leaves zqyhRate unchanged.
     */
    private fun findZqyhRate() {
        val rates = rates ?: return
        if (rates.isEmpty()) {
            return
        }
        for (rate in rates) {
            if (PlayerRateUtils.isZqyhRate(rate)) {
                zqyhRate = rate
            }
        }
    }

    companion object {
        // Sorts the given list in place by rate, highest first, and returns a copy of it
        fun sortRates(list: MutableList<PlayerRate>): MutableList<PlayerRate> {
            val rets: MutableList<PlayerRate> = ArrayList()
            val rateArray = list
            list.sortWith { obj: PlayerRate, o: PlayerRate ->
                o.rate - obj.rate
            }
            rets.addAll(rateArray)
            return rets
        }
    }
}
