/*
 * Sends a page pingback on each resume and, at the next pause, a duration pingback of the
 * milliseconds since that resume, both tagged with the subclass's rpage and bstp.
 */
package org.velreren.speaker.activity

import app.pingback2.SpeakerPingback
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

abstract class BasePingbackActivity : VoiceBaseActivity() {
    var opType: String = ""
    open fun getBstp(): String {
        return "0"
    }

    open fun getRpage(): String {
        return ""
    }

    var oldTime: Long = 0
    override fun onPause() {
        // Zero means no resume set a start time, so nothing is sent; resetting it stops a repeated
        // pause from sending twice.
        if (oldTime != 0L) {
            val statics =
                SpeakerPB2Statics()
                    .rpage(getRpage())
                    .addParam("bstp", getBstp())
            SpeakerPingback.sendDurationPingback(
                statics,
                System.currentTimeMillis() - oldTime
            )
        }
        oldTime = 0
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val statics =
            SpeakerPB2Statics().rpage(getRpage()).addParam("bstp", getBstp())

        SpeakerPingback.sendPagePingback(statics)
        oldTime = System.currentTimeMillis()
    }
}
