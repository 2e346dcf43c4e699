/*
 * Answers ClientInfo queries by handing each one to an app utility. For example, getServerUrl
 * returns the app's version name and getLanguage returns the device model.
 */
package voice.ui

import app.stats2.ClientInfo
import org.velreren.context.QyContext
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.DeviceInfoUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.VersionUtils
import player.module.SpeakerAppInfo
import app.childmode.ChildModeController

class DeviceInfoProvider : ClientInfo {
    override fun getServerUrl(): String = VersionUtils.getVersionName(QyContext.getAppContext())
    override fun getUserAgent(): String = SpeakerAppInfo.getQiyiId()

    override fun getCountryCode(): String  = DeviceInfoUtils.getOsVersion()
    /**
     * The model is URL-encoded, so spaces and other reserved characters are escaped.
     */
    override fun getLanguage(): String  = StringUtils2.urlEncode(DeviceInfoUtils.getDeviceModel())
    /**
     * Reports true while child mode is active.
     */
    override fun isTestMode(): Boolean = ChildModeController.isChildMode()
    override fun getKey(): String = BuildConfigUtils.getKey()
}
