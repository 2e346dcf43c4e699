/*
 * Shows one of three voice-prompted AI feature tips about five minutes into playback of an album
 * that is on the hot list. A caller arms it with enableTips, and the next onPlaybackStart uses up
 * that flag, cancels any earlier timer and schedules the tip on a main-thread Handler. When the
 * timer fires, the tip appears only if the player data center is initialized and the activity
 * passed to setCurrentActivity is still alive. reset2 clears the timer, the flag and the follow
 * name, while cancelPendingTips only drops the timer.
 */
package com.iqiyi.videoview.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.deadline.AutoTips
import app.hotlist.HotListController
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.video.module.icommunication.ModuleManager
import org.velreren.video.module.message.exbean.MessageDispatchExBean
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent
import player.module.SpeakerPlayerDataCenter
import voice.VoiceTtsController2
import java.lang.ref.WeakReference
import java.util.Random

/**
 * AI tips API
 * 智能跳转、这是谁、只看TA
 */
object AiTipsManager {

    private val TAG = AiTipsManager::class.java.simpleName
    private var followName: String? = null
    private var delayHandler: Handler? = null
    private var currentActivity: WeakReference<Activity>? = null
    private var tipsPending = false

    private fun scheduleTips(index: Int) {
        var dataCenter = SpeakerPlayerDataCenter.getInstance(index)
        val albumInfo = dataCenter.getAlbumInfo()
        // With no album info, or a cid of -1, nothing is scheduled.
        if (albumInfo == null || albumInfo.getCid() == -1)
            return

        var albumId = albumInfo.getPidStr()
        // A pid of "0" falls back to the album's own id. Either way, toLong below throws if the id
        // is not numeric.
        if (albumId == "0") {
            albumId = albumInfo.getId()
        }

        if (!HotListController.getInstance().contains(albumId.toLong()))
            return

        // show the ai feature tips after five minutes
        delayHandler = Handler(Looper.getMainLooper())
        // This replaces any earlier handler. onPlaybackStart has already removed that handler's
        // callbacks, so only one tip is pending at a time.
        delayHandler!!.postDelayed({
            onDelayedTip(index, albumId)
        }, 5 * 60 * 1000)
    }

    private fun onDelayedTip(index: Int, albumId: String) {
        showAiFeatureTips(index, albumId.toLong())
    }

    @JvmStatic
    fun reset2() {
        delayHandler?.removeCallbacksAndMessages(null)
        delayHandler = null
        tipsPending = false
        followName = null
    }


    @JvmStatic
    fun cancelPendingTips() {
        delayHandler?.removeCallbacksAndMessages(null)
    }

    @JvmStatic
    fun setCurrentActivity(act: Activity) {
        // The activity is held weakly so this singleton does not keep it alive.
        currentActivity = WeakReference(act)
    }

    private fun showAiFeatureTips(index: Int, albumId: Long) {
        // try show the tips
        DebugLog.d(TAG, "checkAIFeatureTips")
        val dataCenter = SpeakerPlayerDataCenter.getInstance(index)
        if (!dataCenter.isInitialized) {
            return
        }

        val activity = currentActivity?.get() ?: return
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        val random = Random()
        // nextInt(99) gives 0 to 98. The ranges 0–32, 33–65 and 66–98 each cover 33 values, so
        // each tip has a one-in-three chance.
        val percent = random.nextInt(99)
        if (percent <= 32) {
            DebugLog.d(TAG, "智能跳转")
            // 智能跳转
            HotListController.getInstance().remove(albumId)
            AutoTips.showAt(currentActivity?.get(), "跳过这段", true, object : AutoTips.OnShowedListener {
                override fun onShowed() {
                    VoiceTtsController2.getInstance().speak("您可以说" + AutoTips.getPrefix() + "跳过这段", null)
                }
            })
        } else if (percent <= 65) {
            DebugLog.d(TAG, "这是谁")
            // 这是谁
            val msgCenterModule = ModuleManager.getInstance().messageDispatchModule
            // A message obtained for id 101 may already carry an event. That event is reset and
            // reused rather than replaced.
            var msg = MessageDispatchExBean.obtain(101)
            var data = msg.getMessage()
            if (data is VoiceMessageEvent) {
                data.reset()
            } else {
                data = VoiceMessageEvent()
                msg.setMessage(data)
            }
            data.setAction("player_control").setSubAction("ai_recog_tips")
            msgCenterModule.sendDataToModule(msg);

        } else {
            // 只看TA
            DebugLog.d(TAG, "只看TA")
            // Without a follow name nothing is shown, and the album stays on the hot list.
            followName?.apply {
                HotListController.getInstance().remove(albumId)
                AutoTips.showAt(currentActivity?.get(), this, true, object : AutoTips.OnShowedListener {
                    override fun onShowed() {
                        // this@apply is the follow name. A plain this here would mean the
                        // listener.
                        VoiceTtsController2.getInstance().speak("您可以说" + AutoTips.getPrefix() + this@apply, null)
                    }
                })
            }
        }
    }

    @JvmStatic
    fun setFollowName(followName: String?) {
        this.followName = followName
    }

    fun onPlaybackStart(index: Int) {
        // The flag is used only once, so each enableTips allows a single scheduling.
        if (tipsPending) {
            tipsPending = false
            delayHandler?.removeCallbacksAndMessages(null)
            scheduleTips(index)
        }
    }

    fun enableTips() {
        tipsPending = true
    }
}
