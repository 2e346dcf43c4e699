/*
 * Builds request URLs for an OpenAPI host. Two endpoint constants are joined to the host at
 * compile time. appendCommonParams adds a fixed block of app, device, screen and request
 * parameters to a caller's StringBuilder. It picks "?" or "&" based on whether the builder already
 * holds a "?", so callers may pass a bare endpoint or one that already has a query.
 */
package org.velreren.speaker.init

import org.velreren.speaker.SpeakerLib
import org.velreren.speaker.util.ApkUtil
import org.velreren.speaker.util.NetWorkTypeUtils
import org.velreren.speaker.util.StringUtils
import org.velreren.speaker.util.Utility

object CardURLConst {
    const val HOST_URL = "https://openapi.speaker-api.example/"

    const val VOICE_UTTERANCES_URL = HOST_URL + "aivoice/voice/fetchActionSet?"

    const val HOME_TOP_MENU_URL = HOST_URL + "audio_views_menus/3.0/home_top_menu"

    val EQ = "="

    val AND = "&"

    val Q = "?"


    val OPENAPI_VERSION = "7.0"

    @JvmStatic fun appendCommonParams(urlBuilder: StringBuilder){
        // With no "?" yet (as with HOME_TOP_MENU_URL) the query starts with "?".
        // VOICE_UTTERANCES_URL already ends in "?", so "&" is added and the result reads
        // "fetchActionSet?&app_k=...".
        urlBuilder!!.append(if(urlBuilder.indexOf(Q) < 0) Q else AND)
        urlBuilder!!.append("app_k").append(EQ).append(SpeakerLib.KEY)
        urlBuilder!!.append(AND).append("api_v").append(EQ).append(OPENAPI_VERSION)
        urlBuilder!!.append(AND).append("app_v").append(EQ).append(ApkUtil.getVersionName(SpeakerLib.global_context))
        urlBuilder!!.append(AND).append("app_t").append(EQ).append("0")
        urlBuilder!!.append(AND).append("platform_id").append(EQ).append("1067")
        urlBuilder!!.append(AND).append("dev_os").append(EQ).append(Utility.getOSVersionInfo())
        // Only the mobile model is passed through StringUtils.encoding; every other value is
        // appended exactly as returned.
        urlBuilder!!.append(AND).append("dev_ua").append(EQ).append(StringUtils.encoding(`Utility`.getMobileModel()))
        urlBuilder!!.append(AND).append("dev_hw").append(EQ).append(Utility.getDevHdInfo())
        urlBuilder!!.append(AND).append("net_sts").append(EQ).append(NetWorkTypeUtils.getNetWorkType(SpeakerLib.global_context))
        urlBuilder!!.append(AND).append("scrn_sts").append(EQ).append(Utility.getScreenStatus())
        // Each "*" in the resolution becomes a comma, so a value such as "1080*1920" is sent as
        // "1080,1920".
        urlBuilder!!.append(AND).append("scrn_res").append(EQ).append(Utility.getResolution().replace("*", ","))
        urlBuilder!!.append(AND).append("scrn_dpi").append(EQ).append(Utility.getScreenDensityDpi())
        urlBuilder!!.append(AND).append("qyid").append(EQ).append(SpeakerLib.getQyId())
        urlBuilder!!.append(AND).append("secure_v").append(EQ).append("1")
        urlBuilder!!.append(AND).append("secure_p").append(EQ).append("GPad")
        urlBuilder!!.append(AND).append("core").append(EQ).append("")
        // req_sn is the current epoch time in milliseconds, so two calls made in different
        // milliseconds produce different values.
        urlBuilder!!.append(AND).append("req_sn").append(EQ).append(System.currentTimeMillis())
        urlBuilder!!.append(AND).append("req_times").append(EQ).append("1")
        urlBuilder!!.append(AND).append("lang").append(EQ).append("zh_CN")
    }
}
