package switches

import org.velreren.speaker.util.SpeakerConfigUtils

/** Login switches from the cloud config. */
object LoginSwitches {
    /** The login tab order: "0" puts the WeChat tab first. */
    val loginTabOrder: String
        get() = SpeakerConfigUtils.getLoginTypeOrder()
}
