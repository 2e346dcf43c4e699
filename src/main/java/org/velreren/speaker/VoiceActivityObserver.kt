/*
 * Ties a voice-service hint popup and wake-word text to one activity's lifecycle. The lifecycle
 * and activity are held weakly. ON_CREATE binds the service, in the main process only, and
 * refreshes the text. ON_RESUME registers the callback and sets resumed; ON_PAUSE unregisters it
 * and dismisses any popup through the handler. ON_STOP clears resumed, and ON_DESTROY removes the
 * observer and drops the popup, activity and splitter. Callback events act only while resumed and
 * while the activity is not finishing: a wake-up shows a new popup, speaking updates its text, and
 * finish sends the request and schedules dismissal.
 */
package org.velreren.speaker

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.velreren.baselib.utils.StringUtils2
import java.lang.ref.WeakReference
import player.module.SpeakerLog
import org.velreren.context.QyContext
import org.velreren.speaker.ui.VerticalTextView
import org.velreren.speaker.util.ActivityUtils
import app.voice.HintPopup
import app.voice.VoiceServiceManager
import voiceservice.VoiceMessageCodes

/**
 * Activity 生命周期感知类
 *
 */
class VoiceActivityObserver : LifecycleObserver {

    val TAG = VoiceActivityObserver::class.java.simpleName
    /**
     * Held weakly, so get() can return null once the lifecycle or activity is gone. Every reader
     * uses a null-safe call for this reason.
     */
    private var lifecycleRef: WeakReference<Lifecycle>? = null
    var activityRef: WeakReference<Activity>? = null
        private set
    var popup: HintPopup? = null
    /**
     * True only between ON_RESUME and the next ON_PAUSE or ON_STOP. All four callback handlers
     * check it first.
     */
    var resumed = false
        private set

    private var textView: VerticalTextView? = null

    /**
     * Turns the wake word into the lines given to VerticalTextView.setData. A null result leaves
     * the view's current data unchanged.
     */
    interface TextSplitter {
        fun splitText(text: String): Array<String>?
    }

    private var splitter: TextSplitter? = null

    private val listener: VoiceServiceManager.VoiceCallback = object : VoiceServiceManager.VoiceCallback {
        override fun onBound() {
            try {
                if (!resumed || getActivity()?.isFinishing == true)
                    return
                val text = "小艺小艺"
                // Replaces the service's wake word with a fixed phrase, then redraws the text view
                // with it.
                VoiceServiceManager.getInstance().wakeWord = text
                refreshText()
            } catch (e: Exception) {
            }
        }

        override fun onFinish(text: String) {
            try {
                if (!resumed || getActivity()?.isFinishing == true)
                    return
                // With no popup showing, the method logs and returns before sending the request,
                // so recognized text is only sent while a popup exists.
                if (popup == null) {
                    SpeakerLog.error(TAG, "popupwindow dismiss is null")
                    return
                }
                if (!StringUtils2.isEmpty(text)) {
                    popup?.setText(text)
                    VoiceServiceManager.getInstance().sendRequest(text)
                }

                // Posted even when the text is empty, so the popup always closes 2000 ms after a
                // final result.
                val message = Message.obtain(null, VoiceMessageCodes.DISMISS_HINT)
                handler.sendMessageDelayed(message, 2000)
            } catch (e: Exception) {
            }

        }

        override fun onSpeaking(text: String) {
            try {
                if (!resumed || getActivity()?.isFinishing == true)
                    return
                popup?.setText(text)
            } catch (e: Exception) {
            }

        }

        override fun onVoiceWakeUp() {
            val activity = getActivity()
            if (activity == null || !resumed || activity.isFinishing)
                return
            // The pending delayed dismiss is cancelled along with the old popup. Otherwise that
            // queued message would close the new popup early.
            if (popup != null) {
                handler.removeMessages(VoiceMessageCodes.DISMISS_HINT)
                popup?.dismiss()
            }
            popup = null
            popup = HintPopup(QyContext.getAppContext())
            popup?.showAt(
                    activity.window.decorView)
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this observer, so
     * popups are shown and dismissed on that thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == VoiceMessageCodes.SHOW_HINT) {
                popup = HintPopup(QyContext.getAppContext())
                val decorView = activityRef?.get()?.window?.decorView
                if (decorView != null) {
                    popup?.showAt(decorView)
                }
            } else if (msg.what == VoiceMessageCodes.DISMISS_HINT) {
                popup?.dismiss()
            }
            super.handleMessage(msg)
        }
    }

    fun getActivity(): Activity? {
        return activityRef?.get()
    }

    /**
     * Does nothing while textView is null. The splitter is optional: without it the view keeps its
     * old lines but still gets the 5000 still time and becomes visible.
     */
    fun refreshText() {
        val text = VoiceServiceManager.getInstance().wakeWord
        textView?.run {
            splitter?.run {
                val strings = this.splitText(text)
                if (strings != null) {
                    textView?.setData(strings)
                }
            }
            this.setTextStillTime(5000)
            this.visibility = View.VISIBLE
        }
    }

    constructor(lifecycle: Lifecycle, activity: Activity, splitter: TextSplitter?) : super() {
        this.lifecycleRef = WeakReference(lifecycle)
        this.activityRef = WeakReference(activity)
        this.splitter = splitter
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The service is bound only in the main process. The text is refreshed either way.
        if (ActivityUtils.isMainProcess(QyContext.getAppContext())) {
            VoiceServiceManager.getInstance().bindService(QyContext.getAppContext())
        }
        refreshText()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.e("jdoe", VoiceActivityObserver::class.java.simpleName + " -- onDestroy")
        // Removing the observer stops any further lifecycle events from reaching this instance.
        if (lifecycleRef?.get() != null) {
            lifecycleRef?.get()?.removeObserver(this)
        }
        if (popup != null && popup!!.isShowing()) {
            popup!!.dismiss()
        }
        popup = null
        activityRef = null
        splitter = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        VoiceServiceManager.getInstance().removeBindCallback(listener)
        // Any delayed dismiss is replaced by an immediate one. It still goes through the handler
        // queue, so the popup closes on the next loop rather than synchronously.
        if (popup != null) {
            handler.removeMessages(VoiceMessageCodes.DISMISS_HINT)
            handler.sendEmptyMessage(VoiceMessageCodes.DISMISS_HINT)
        }
        resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        VoiceServiceManager.getInstance().addBindCallback(listener)
        resumed = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Clears resumed again in case ON_STOP arrives without ON_PAUSE having done so.
        resumed = false
    }
}
