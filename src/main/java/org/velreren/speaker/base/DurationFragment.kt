/*
 * Times each resumed stretch of the page and reports it as a duration pingback on pause, tagged
 * with getRpage and the bstp value.
 */
package org.velreren.speaker.base

import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.SpeakerPingback

abstract class DurationFragment : BaseFragment() {

    abstract fun getRpage(): String

    private var resumeTime = 0L

    open fun getBstp(): String {
        return "0"
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Zero means no onResume since the last report, so nothing is sent. The reset below
        // prevents a second report.
        if (resumeTime != 0L) {
            SpeakerPingback.sendDurationPingback(
                SpeakerPB2Statics()
                    .rpage(getRpage())
                    .addOther("bstp", getBstp()),
                System.currentTimeMillis() - resumeTime
            )
        }
        resumeTime = 0
    }
}
