/*
 * Keeps a process-wide child-mode flag that init reads once from device settings. The getters only
 * return the cached value, so they report false until init has run and do not see later setting
 * changes. Which setting is read depends on the build channel: a Settings.Global integer that must
 * equal 1, or, for one channel, a system property read by reflection.
 */
package app.childmode

import android.provider.Settings
import app.stats2.PingbackCollector
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2

object ChildModeController{

    private var childMode: Boolean = false

    @JvmStatic
    fun init(){
        val context = QyContext.getAppContext()
        try{
            if (context != null) {
                childMode = if (BuildConfigUtils.isChannelKeyTwo()) {
                    (1 == Settings.Global.getInt(context.getContentResolver(), "duer_kids_mode", 0))
                } else if (BuildConfigUtils.isChannelKeyFive()) {
                    // Any non-empty value other than "0" means on; a failed or absent read gives
                    // "" and so means off.
                    val value = getSystemProperty("persist.sys.is.child.mode")
                    (!StringUtils2.isEmptyString(value) && value != "0")
                } else (1 == Settings.Global.getInt(
                    context.getContentResolver(),
                    "setting_kids_mode",
                    0
                ));
            }
        }catch (e: Exception){
            ExceptionUtils.printStackTrace(e)
        }
        DebugLog.d("QYChildModeController", "init, isChildMode = $childMode")
    }

    @JvmStatic
    fun isChildMode(): Boolean{
        return childMode
    }

    @JvmStatic
    fun isChildModeEnabled(): Boolean{
        // All three must hold: the flag is on, the filter config is off and the SDK build flag is
        // on.
        return childMode && !SpeakerConfigUtils.isChildFilterQibubble() && BuildConfigUtils.isUseQibbubleSdk()
    }

    @JvmStatic
    fun reset(){
        PingbackCollector.refreshActionSets()
    }

    fun getSystemProperty(key: String): String {
        var value = ""

        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java, String::class.java)
            // Reflection reaches the hidden SystemProperties.get with "" as the default for an
            // unset key; any exception leaves value at its initial "".
            value = method.invoke(null as Any?, key, "").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return value
    }
}
