/*
 * Routes recognised voice text either to playback of a matching item on the current page or to a
 * general voice request. It also shows an alert view built from the wake word. Subclasses supply
 * the alert lines for a name and the current page's items, and may assign aleart. onCreate
 * installs the voice callback, refreshes the alert and requests permissions, in that order, before
 * calling super.onCreate. A configuration change refreshes the alert first, then delegates.
 */
package com.velreren.video.speaker.activitiy

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.velreren.video.speaker.inter.IContentActivityCallback
import com.velreren.baselib.utils.StringUtils
import org.velreren.speaker.SpeakerSharedPreferencesFactory
import org.velreren.speaker.VerticalTextView
import org.velreren.speaker.activity.BaseVoiceActivity
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.PermissionUtil
import org.velreren.speaker.util.ScreenUtils
import org.velreren.speaker.voice.CurrentPageData
import org.velreren.speaker.voice.InnerVoiceProxy
import org.velreren.speaker.voice.MatchingSystem

abstract class BaseContentActivity : BaseVoiceActivity() {

    /**
     * Stays null until a subclass assigns it; both refreshAleart overloads do nothing while it is
     * null.
     */
    var aleart: VerticalTextView? = null

    abstract fun getAleartData(name: String): Array<String>

    abstract fun getCurrentData(): ArrayList<CurrentPageData>?

    fun checkScreen() {
        ScreenUtils.isLandMode = ScreenUtils.isLandMode(this)
    }

    fun initVoice() {
        mContentCallback = object : IContentActivityCallback {
            override fun voiceCheckContent(text: String) {
                if (!StringUtils.isEmpty(text)) {
                    // mPopupWindow must already be set once non-empty text arrives, or the !!
                    // throws.
                    mPopupWindow!!.setText(text)
                    //选择当前页切换
                    var currentDataList = getCurrentData()
                    // A null page list or no match leaves this null, so the text goes to request()
                    // instead of play().
                    var currentData: CurrentPageData? = null
                    if (currentDataList != null) {
                        currentData = MatchingSystem.matchRetrieval(text, currentDataList)
                    }
                    if (currentData != null) {
                        InnerVoiceProxy.getInstance().play(currentData.aid, currentData.tvid)
                    } else {
                        InnerVoiceProxy.getInstance().request(text)
                    }
                }
            }

            override fun refreshAleart() {
                // Qualified so it calls the activity's overload taking a name, not this callback's
                // own refreshAleart.
                this@BaseContentActivity.refreshAleart(InnerVoiceProxy.getInstance().name)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        refreshAleart()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //获取唤醒词
        val awakeName = SpeakerSharedPreferencesFactory.getAwakeKey(applicationContext)
        // All of this runs before super.onCreate; if aleart is not assigned yet, the refresh calls
        // below have no effect.
        initVoice()
        // An empty stored wake word falls back to the proxy's name.
        if (StringUtils.isEmpty(awakeName)) {
            refreshAleart()
        } else {
            refreshAleart(awakeName)
        }
        PermissionUtil.requestPermissions(this)
        super.onCreate(savedInstanceState)
    }

    fun refreshAleart() {

        this.refreshAleart(InnerVoiceProxy.getInstance().name)
    }

    fun refreshAleart(name: String) {
        aleart?.let {
            // When this flag is set, the view is hidden and getAleartData is never called.
            if (BuildConfigUtils.isIgonreAlearText()) {
                aleart?.setVisibility(View.GONE)
                return
            }
            aleart?.setData(getAleartData(name))
            aleart?.setTextStillTime(5000)
            aleart?.setVisibility(View.VISIBLE)
        }
    }
}
