/*
 * Receives broadcasts and only logs them: the vendor boot-completed action gets a fixed debug
 * message, any other action is logged as its own string, and a null intent or action logs nothing.
 */
package com.velreren.video.speaker.init

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.velreren.android.corejar.debug.DebugLog

class TmallBootReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "TmallBootReceiver"

        const val TMALL_BOOT_ACTION = "com.alibaba.ailabs.genie.action.BOOT_COMPLETED"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (action == TMALL_BOOT_ACTION) {
            DebugLog.d(TAG, "Tmall boot received")
        } else {
            action?.let { DebugLog.d(TAG, it) }
        }
    }
}
