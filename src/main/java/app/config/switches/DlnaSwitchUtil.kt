/*
 * Holds two feature switches and an offline message in memory, filled from a pipe-separated string
 * such as "1|0|text". loadSwitchConfig reads that string from shared preferences. onFusionSwitch
 * takes it from a JSON object, applies it and saves it under the same key, so the next
 * loadSwitchConfig restores it. Both paths go through parseConfig.
 */
package app.config.switches

import android.text.TextUtils
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext

object DlnaSwitchUtil {
    /**
     * Both switches start at 0, so each feature reads as off until a config is parsed, and only
     * the value 1 counts as on.
     */
    private var dlnaEnabled = 0
    private var multiScreenEnabled = 0
    private var offlineMessage = "该功能已下线，请试试其他功能吧~"

    @JvmStatic
    val offlineMsg: String
        get() = offlineMessage

    @JvmStatic
    fun loadSwitchConfig() {
        val multiScreenControlInfo = SharedPreferencesFactory.get(
            QyContext.getAppContext(), "multi_screen_control", ""
        )
        DebugLog.i("DlnaSwitchUtil", "multiScreenControlInfo: $multiScreenControlInfo")
        if (!org.velreren.speaker.util.StringUtils2.isEmptyString(multiScreenControlInfo)) {
            parseConfig(multiScreenControlInfo!!)
        }
    }

    @JvmStatic
    fun isDlnaEnabled(): Boolean = 1 == dlnaEnabled

    @JvmStatic
    fun isMultiScreenEnabled(): Boolean = 1 == multiScreenEnabled

    private fun parseConfig(config: String) {
        try {
            if (!TextUtils.isEmpty(config)) {
                val parts = config.split("|")
                // A message that contains "|" splits into more than three parts, so the whole
                // string is ignored and the earlier values stay in place.
                if (3 == parts.size) {
                    dlnaEnabled = parts[0].toInt()
                    // If this field is not a number, the exception is caught after dlnaEnabled was
                    // already updated, so the update can be partial.
                    multiScreenEnabled = parts[1].toInt()
                    offlineMessage = parts[2]
                }
            }
        } catch (e: Exception) {
            ExceptionUtils.printStackTrace(e)
        }
    }

    fun onFusionSwitch(switchInfo: JSONObject?) {
        if (switchInfo != null) {
            val multiScreenControlInfo = switchInfo.optString("multi_screen_control", "")
            DebugLog.i("DlnaSwitchUtil", "onFusionSwitch castValue: $multiScreenControlInfo")
            if (!org.velreren.speaker.util.StringUtils2.isEmptyString(multiScreenControlInfo)) {
                parseConfig(multiScreenControlInfo!!)
                // The string is saved even when parseConfig rejected its format.
                SharedPreferencesFactory.set(
                    QyContext.getAppContext(),
                    "multi_screen_control",
                    multiScreenControlInfo,
                    true
                )
            }
        }
    }
}
