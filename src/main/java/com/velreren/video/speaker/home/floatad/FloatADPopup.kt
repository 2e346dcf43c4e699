/*
 * Shows a full-screen, transparent-backed popup with a coupon image taken from `CouponData`, and
 * closes it by the close button, by a voice command or on its own after about 30 minutes of
 * counted display. `show()` registers the two pingback commands and posts `timeRunnable`, which
 * ticks once a second on `mhandle`. It then registers two voice controllers under `floatADID`, and
 * `dismiss()` undoes each of these steps. Tapping the image, or the "home_floatad_show" voice
 * command, opens the coupon item through `RouterUtils`, while `setPauseStatus` stops and restarts
 * the ticking.
 */
package com.velreren.video.speaker.home.floatad

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.PopupWindow
import android.widget.RelativeLayout
import app.browser.RouterUtils
import com.velreren.video.speaker.R
import player.module.SpeakerLog
import player.module.StartCallback
import player.module.VoiceCommandRouter
import org.velreren.basecore.widget.QiyiDraweeView
import app.stats2.PingbackCollector
import app.throttle.CouponData

class FloatADPopup(val activity: Activity?, private val floatAD: CouponData?) : PopupWindow(activity) {
    /**
     * Bound to the thread that builds the popup; every tick, pause and resume is posted here, and
     * `dismiss` clears all of its messages at once.
     */
    private val mhandle = Handler()
    /**
     * Seconds counted while shown and not paused; `show` resets it to zero.
     */
    private var currentSecond: Int = 0
    private var mIsPause = false

    /**
     * Voice callbacks may arrive off the main thread, so both controllers hop onto the UI thread
     * before touching the popup or routing.
     */
    private val mShowController = object : StartCallback {
        override fun begin(agr: String) {
            activity?.runOnUiThread {
                jumpToBuyVip()
            }
        }
    }
    private val mDismissController = object : StartCallback {
        override fun begin(agr: String) {
            activity?.runOnUiThread {
                this@FloatADPopup.dismiss()
            }
        }
    }
    /**
     * Set to `hashCode()` in init, so each popup instance registers and unregisters its voice
     * controllers under its own key.
     */
    var floatADID = 0L
    private val timeRunnable = object : Runnable {
        override fun run() {
            SpeakerLog.debug(TAG, "close time: $currentSecond")
            currentSecond++
            if (currentSecond > 30 * 60) { //显示30min后，自动关闭
                dismiss()
            } else {
                mhandle.postDelayed(this, 1000)
            }
        }
    }

    init {
        height = RelativeLayout.LayoutParams.MATCH_PARENT
        width = RelativeLayout.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val contentView = LayoutInflater.from(activity).inflate(R.layout.ppw_fullscreen_coupon, null, false)
        contentView.findViewById<RelativeLayout>(R.id.close).setOnClickListener { dismiss() }
        val imv = contentView.findViewById<QiyiDraweeView>(R.id.img)
        imv.setImageURI(floatAD?.getImgUrl())
        imv.setOnClickListener {
            jumpToBuyVip()
        }
        floatADID = hashCode().toLong()
        this.contentView = contentView
    }

    override fun dismiss() {
        // Dropping the pending tick here stops `timeRunnable` from running again after close.
        mhandle.removeCallbacksAndMessages(null)
        VoiceCommandRouter.instance.unregisterInstance(floatADID)
        PingbackCollector.removeItems("HomePage", "home_floatad_show")
        PingbackCollector.removeItems("HomePage", "home_float_close")
        super.dismiss()
    }

    fun show() {
        // A popup cannot attach to a missing or finishing activity, so nothing is registered or
        // started in that case.
        if (activity == null || activity.isFinishing)
            return
        currentSecond = 0
        PingbackCollector.collectCommands("HomePage", ArrayList<String>().apply {
            add("home_floatad_show")
            add("home_float_close")
        })
        PingbackCollector.registerPage("HomePage")
        // The first tick runs at once, so `currentSecond` is already 1 right after showing.
        mhandle.post(timeRunnable)
        try {
            // Controllers are registered only after `showAtLocation` returns; if it throws, the
            // exception is swallowed, and the timer stays posted with no controllers.
            showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
            VoiceCommandRouter.instance.apply {
                registerInstance(this@FloatADPopup.floatADID)
                registerController(this@FloatADPopup.floatADID, "home_floatad_show", mShowController)
                registerController(this@FloatADPopup.floatADID, "home_float_close", mDismissController)
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Pausing removes the tick, so paused time is not counted; resuming reposts it after one
     * second. Calls made while not showing are ignored.
     */
    fun setPauseStatus(isPause: Boolean) {
        if (!isShowing) return
        if (!isPause) {
            mhandle.postDelayed(timeRunnable, 1_000)
        } else {
            mhandle.removeCallbacks(timeRunnable)
        }
        mIsPause = isPause
    }

    fun jumpToBuyVip() {
        RouterUtils.openItem(floatAD, activity, "qy_home")
    }

    companion object {
        var TAG = "FloatADPopup"
    }
}
