/*
 * Reads a pipe-separated update strategy from SpeakerConfigUtils. For example, "1|30" yields true
 * and 1,800,000 ms, while a missing or non-numeric field yields false or 0.
 */
package com.velreren.video.speaker.home.topmenu

import org.velreren.speaker.util.SpeakerConfigUtils

object TopMenuStrategy {
    const val TAG = "TopMenuTag"

    private fun getStrategyArray(): List<String> {
        return (SpeakerConfigUtils.getTopMenuUpdateStrategy() ?: "")
                .split("|")
    }

    @JvmStatic
    fun needUpdate(): Boolean {
        return getStrategyArray().firstOrNull() == "1"
    }

    // Second strategy entry is the update interval in minutes
    fun getUpdateFrequency(): Long {
        return getStrategyArray().getOrNull(1)?.toLongOrNull()?.times(60)?.times(1000) ?: 0
    }
}
