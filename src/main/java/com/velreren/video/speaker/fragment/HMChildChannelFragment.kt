/*
 * A card fragment for a secondary channel that reloads its page when a sub-tab click is broadcast
 * inside the app. It listens for one action on the application-wide LocalBroadcastManager from
 * onCreate until onDestroy. Each broadcast passes through the inner receiver to onSubTabClicked.
 * That method acts only when the broadcast's channelId equals this fragment's mChannelId, then
 * stores the new page URL and requests it. Several such fragments can therefore share one
 * broadcast, each filtering by its own channel.
 */
package com.velreren.video.speaker.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velreren.video.speaker.galroto.HMCommonCardFragment

import app.passport.LoginListenerHelper

import org.velreren.context.QyContext

import org.velreren.android.corejar.debug.DebugLog

/**
 *  展示二级频道使用
 */
class HMChildChannelFragment : HMCommonCardFragment() {


    /**
     * Inner class, so the receiver can reach this fragment's state; this same instance is what
     * unregisterReceiver must remove.
     */
    private var mReceiver: BroadcastReceiver = PassLocalBroadCastReceiver()
    private fun registerReceiver() {
        val  mFilter = IntentFilter()
        mFilter.addAction("hm.channel.sub.tab.clicked.action")
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).registerReceiver(mReceiver, mFilter)
    }

    private fun unRegisterReceiver(){
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).unregisterReceiver(mReceiver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerReceiver();
    }

    /**
     * Pairs with the registration in onCreate; without it the broadcast manager would keep this
     * destroyed fragment reachable and still deliver clicks to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceiver();
    }

    inner class PassLocalBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                when (intent.action) {
                    "hm.channel.sub.tab.clicked.action" -> onSubTabClicked(intent)
                }
            }

        }
    }

    fun onSubTabClicked(intent: Intent) {
        // Yields -1 when the extra is missing, so such a broadcast matches only a fragment whose
        // mChannelId is -1.
        val channelId = intent.getLongExtra("channelId", -1)
        if (channelId == mChannelId.toLong()) {
            val pageUrl = intent.getStringExtra("pageUrl")
            DebugLog.e("HMChildChannelFragment", "onSubTabClicked channelId: $channelId pageUrl: $pageUrl")
            // A null or empty URL leaves the current page as it is; otherwise the URL is stored so
            // later requests use it too.
            if (!TextUtils.isEmpty(pageUrl)) {
                mPageUrl = pageUrl
                showLoading(true)
                requestNetData(mPageUrl, false)
            }
        }
    }


    /**
     * Re-adds this fragment to LoginListenerHelper when the account changes; super is not called
     * here.
     */
    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)

    }

}
