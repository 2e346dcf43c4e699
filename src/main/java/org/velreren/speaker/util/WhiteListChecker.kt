/*
 * Reports whether a value appears in a "|"-separated list from the speaker config, loaded on first
 * use and reloaded while still empty.
 */
package org.velreren.speaker.util

object WhiteListChecker {
    private val whiteList: MutableList<String> = ArrayList()

    @JvmStatic
    fun isInWhiteList(uvt: String): Boolean {
        if (whiteList.isEmpty()) {
            val uvts: String? = SpeakerConfigUtils.getTalterioUvtConfig()
            if (!StringUtils2.isEmptyString(uvts)) {
                whiteList.addAll(uvts!!.split("|"))
            }
        }
        return whiteList.contains(uvt)
    }
}
