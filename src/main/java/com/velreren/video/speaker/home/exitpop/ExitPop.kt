/*
 * Shows an exit dialog that plays a queue of feed videos in an embedded HomePlayer and reports
 * user choices through pingbacks. show() builds and sizes the dialog, takes the current index and
 * next video from ExitPopApi, and starts playback; the completion listener repeats this for each
 * following video. Every button dismisses the dialog, and the dismiss listener calls release(),
 * which destroys the player. The host activity forwards pause and resume through onActPause and
 * onActResume. mCurrentIndex and mCurrentVideo feed the tip text, the play statistics and every
 * pingback.
 */
package com.velreren.video.speaker.home.exitpop

import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.iqiyi.videoview.model.FeedVideo
import com.iqiyi.videoview.model.PlayExtraData
import com.velreren.vertical.player.utils.StringUtils2
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToSecondPageActivity
import com.velreren.video.speaker.galroto.GalroToUtil

import player.data.PlayDataFactory

import org.teldetix.video.data.PlayerError
import org.teldetix.video.mode.PlayData
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.corejar.model.BuyInfo
import org.velreren.context.QyContext
import org.velreren.speaker.homeplayer.HomePlayer
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

import app.pingback2.PingbackParamProvider
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback

import app.speaker.playback.PlayerLauncher

import player2.PlayerListener

class ExitPop : DialogInterface.OnDismissListener, View.OnClickListener {
    private var TAG = "ExitPopDialog"
    private var mActivity: Activity? = null
    private var mAlertDialog: AlertDialog? = null
    private var mHomePlayer: HomePlayer? = null
    private var mBtnMore: TextView? = null
    private var mBtnExit: TextView? = null
    private var mTip: TextView? = null
    private var mPlayerLo: View? = null
    /**
     * Read from ExitPopApi just before each consumeVideo call, so it is the value ExitPopApi held
     * before that video was taken.
     */
    private var mCurrentIndex: Int = 0
    private var mCurrentVideo: FeedVideo? = null

    /**
     * Only called from the completion listener, so each finished video moves on to the next one
     * ExitPopApi hands out.
     */
    private fun playNextVideo() {
        mCurrentIndex = ExitPopApi.INSTANCE.currentIndex
        mCurrentVideo = ExitPopApi.INSTANCE.consumeVideo()
        // The title is substituted into the tip format string; a null video or title is passed to
        // the format as null.
        mTip?.text = mActivity?.getString(R.string.exit_pop_tip, mCurrentVideo?.feedTitle)
        playVideo(mHomePlayer, mCurrentVideo)
    }

    private fun playVideo(mHomePlayer: HomePlayer?, video: FeedVideo?) {
        // When the tId fails the check, nothing is set or played and the player keeps its current
        // state.
        if (StringUtils2.isValidInput(video?.tId)) {
            DebugLog.i(TAG, "playVideo: ${video?.tId}")
            val exParam = PlayExtraData()
            exParam.from_type = 2
            exParam.from_subtype = 210
            exParam.rpage = "qy_home"
            exParam.isSaveRC = false
            // The same values go under both the s-keys and the ps-keys; the index is stringified,
            // so index 3 becomes "3".
            val playerExtraObject = HashMap<String, String>()
            playerExtraObject["s2"] = "qy_home"
            playerExtraObject["s3"] = "keep_window"
            playerExtraObject["s4"] = "$mCurrentIndex"
            playerExtraObject["ps2"] = "qy_home"
            playerExtraObject["ps3"] = "keep_window"
            playerExtraObject["ps4"] = "$mCurrentIndex"
            val builder = PlayDataFactory()

            exParam.isshortv = "1"
            val playData = builder.createPlayData(video, exParam, playerExtraObject)
            exParam.rpage = "qy_home"
            exParam.block = "keep_window"
            exParam.rseat = "$mCurrentIndex"
            // The built data is copied into a new PlayData that keeps its playerStatistics and
            // adds the vrsParam "apdl=1"; this must happen before playVideo() so the player starts
            // the new item.
            mHomePlayer?.setPlayData(
                PlayData.Builder().copyFrom(playData)
                    .playerStatistics(playData.playerStatistics)
                    .vrsParam("apdl=1").build()
            )
            mHomePlayer?.playVideo()
        }
    }

    fun onActPause() {
        DebugLog.i(TAG, "onActPause  == tid:${mCurrentVideo?.tId}")
        // mHomePlayer is nulled by release(), so after the dialog is dismissed these calls do
        // nothing.
        if (mHomePlayer != null) {
            mHomePlayer?.pausePlayer(0)
        }
    }

    fun onActResume() {
        DebugLog.i(TAG, "onActResume  == tid:${mCurrentVideo?.tId}")
        if (mHomePlayer != null) {
            mHomePlayer?.resumeVideo(0)
            mHomePlayer?.resumePlay()
        }
    }

    /**
     * Each handled branch dismisses the dialog, which runs onDismiss and then release(), so the
     * embedded player is destroyed whichever choice is made.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.id_exit_pop_exit -> {
                mAlertDialog?.dismiss()
                val seriesPb = SpeakerPB2Statics()
                    .rpage("qy_home")
                    .block("keep_window")
                    .rseat("back")
                SpeakerPingback.sendShowPingback(seriesPb, true)
                // The host activity finishes only after the dialog has been dismissed and the
                // pingback sent.
                mActivity?.finish()
            }
            R.id.id_exit_pop_more -> {
                // The second page is started before the dismiss, so it opens even though the
                // player is torn down right after.
                GalroToSecondPageActivity.callStart(mActivity, "猜你喜欢", MORE_URL, false)
                mAlertDialog?.dismiss()
                val cardPb = SpeakerPB2Statics()
                    .rpage("qy_home")
                    .block("keep_window")
                    .rseat("more_rec")
                SpeakerPingback.sendShowPingback(cardPb, true)
            }
            R.id.id_exit_pop_player_lo -> {
                mAlertDialog?.dismiss()

                val extraMap = SpeakerPB2Statics()
                    .rpage("qy_home")
                    .block("keep_window")
                    .rseat("$mCurrentIndex")
                SpeakerPingback.sendShowPingback(extraMap, true)

                val statData = PlayerPingbackController.createStatData(
                    "qy_home",
                    "keep_window",
                    "$mCurrentIndex",
                    PingbackParamProvider.playSourceClick
                )

                // String templates turn a null album id into "null", and the elvis operator does
                // the same for a null feed id; the play source is a click.
                PlayerLauncher.playWithSource(
                    QyContext.getAppContext(),
                    "${mCurrentVideo?.longAlbumId}",
                    "${mCurrentVideo?.longFeedId ?: "null"}",
                    -1,
                    statData
                )
            }
            else -> {
            }
        }
    }

    /**
     * Registered in show(), so every dismissal path releases the player.
     */
    override fun onDismiss(di: DialogInterface?) {
        DebugLog.i(TAG, "onDismiss  == tid:${mCurrentVideo?.tId}")
        release()
    }

    /**
     * A second call does nothing, because the player reference is cleared after the first destroy.
     */
    fun release() {
        DebugLog.i(TAG, "release  == tid:${mCurrentVideo?.tId}")
        if (null != mHomePlayer) {
            mHomePlayer?.destroyPlayer(0)
            mHomePlayer = null

            DebugLog.i(TAG, "Destroy home player: ${mCurrentVideo?.tId}")
        }
    }

    /**
     * Every callback except onCompletion is empty, so errors and buffering events leave the dialog
     * unchanged.
     */
    private val mPlayerListener: PlayerListener = object : PlayerListener {
        override fun onVideoSizeChanged(width: Int, height: Int) {}
        override fun onStartBuffering() {}
        override fun onStart() {}
        override fun onPlaying() {}
        override fun onShowVipTip(buyInfo: BuyInfo?) {}
        override fun onPrepareMovie() {}
        override fun onProgressChanged(currentPostion: Long, duration: Long) {}
        override fun onNetDataOver() {}
        override fun onFinishBuffering() {}
        override fun onError(error: PlayerError?) {}
        override fun onCompletion() {
            playNextVideo()
        }
    }

    /**
     * A null activity is stored, but no dialog is built and nothing plays.
     */
    fun show(activityContext: Activity?) {
        DebugLog.i(TAG, "show exit pop")
        mActivity = activityContext

        // Fixed size given in dp and converted to pixels; the height is used only outside portrait
        // mode.
        val dialogWidth = GalroToUtil.dp2px(638)
        val dialogHeight = GalroToUtil.dp2px(425)

        mActivity?.let { act ->
            val inflater = LayoutInflater.from(act)
            val container = inflater.inflate(R.layout.exit_pop_layout, null)
            mHomePlayer = container.findViewById(R.id.id_exit_pop_player)
            mBtnMore = container.findViewById(R.id.id_exit_pop_more)
            mBtnExit = container.findViewById(R.id.id_exit_pop_exit)
            mTip = container.findViewById(R.id.id_exit_pop_tip)
            mPlayerLo = container.findViewById(R.id.id_exit_pop_player_lo)

            mAlertDialog = AlertDialog.Builder(act, R.style.forget_pwd).create()
            // The back key does not cancel the dialog, but a touch outside it does, and that
            // dismissal also triggers release().
            mAlertDialog?.setCancelable(false)
            mAlertDialog?.setCanceledOnTouchOutside(true)
            mAlertDialog?.show()
            // Called after show() because AlertDialog installs its own layout when first shown,
            // which would replace a view set earlier.
            mAlertDialog?.setContentView(container)
            mAlertDialog?.setOnDismissListener(this)

            // The attributes are edited on a copy and assigned back to the window so the new size
            // and gravity take effect.
            val window = mAlertDialog?.window?.attributes
            if (window != null) {
                window.width = dialogWidth
                window.gravity = Gravity.CENTER;
                if (BuildConfigUtils.isPortrait()) {
                    window.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    window.height = dialogHeight
                }
                mAlertDialog?.window?.attributes = window
            }

            mCurrentIndex = ExitPopApi.INSTANCE.currentIndex
            mCurrentVideo = ExitPopApi.INSTANCE.consumeVideo()
            mTip?.text = mActivity?.getString(R.string.exit_pop_tip, mCurrentVideo?.feedTitle)
            // The view must be initialised before the first playVideo call; the completion
            // listener is attached only after that first playback has started.
            mHomePlayer?.initVideoView(true)
            playVideo(mHomePlayer, mCurrentVideo)
            mHomePlayer?.setVPlayerListener(mPlayerListener)
            mBtnExit?.setOnClickListener(this)
            mBtnMore?.setOnClickListener(this)
            mPlayerLo?.setOnClickListener(this)

            mAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

            // A click pingback without a seat is sent first, then an event pingback carrying the
            // index and the tId of the first video.
            var extraMap = SpeakerPB2Statics()
                .rpage("qy_home")
                .block("keep_window")
            SpeakerPingback.sendClickPingback(extraMap)

            extraMap = SpeakerPB2Statics()
                .rpage("qy_home")
                .block("keep_window")
                .rseat("$mCurrentIndex")
            SpeakerPingback.sendEventPingback(
                extraMap,
                "$mCurrentIndex",
                mCurrentVideo?.tId
            )
        }
    }

    companion object {
        /**
         * Page handed to the second-page activity when the more button is tapped.
         */
        private const val MORE_URL =
            "https://openapi.m.iqiyi.com/audio_views_category/3.0/category_sub?from_type=7&page_st=guess_you_like&card_v=3.0&from_subtype=53"
    }
}
