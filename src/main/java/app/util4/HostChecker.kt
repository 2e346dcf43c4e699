/*
 * Reports whether a host exactly matches one entry of the comma-separated host list read from
 * SpeakerConfigUtils. An empty list means no host is allowed.
 */
package app.util4

import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2

object HostChecker {
    /**
     * Checks whether the host is contained in the configured comma-separated host list.
     */
    @JvmStatic
    fun isAllowedHost(host: String): Boolean {
        val hostStr = SpeakerConfigUtils.getRetryScheduleSystemHostList()
        if (StringUtils2.isEmptyString(hostStr)) {
            return false
        }
        val hostList: List<String> = hostStr!!.split(",".toRegex())
        // Drop trailing empty entries
        val hostArray: Array<String> = run {
            if (hostList.isNotEmpty()) {
                val li = hostList.listIterator(hostList.size)
                while (li.hasPrevious()) {
                    if (li.previous().isNotEmpty()) {
                        return@run hostList.take(li.nextIndex() + 1).toTypedArray()
                    }
                }
            }
            return@run emptyArray()
        }
        for (s in hostArray) {
            // Matching is exact and case-sensitive, and spaces are not trimmed, so "a, b" does not
            // allow "b".
            if (host == s) {
                return true
            }
        }
        return false
    }

}
