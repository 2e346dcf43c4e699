/*
 * Fetches the common switch configuration over HTTP and copies its values into the app's settings
 * stores. requestSwitches builds the request and attaches SwitchResponseConvert. Its convert
 * method turns the response bytes into text and runs parseSwitches, so every setting is written
 * before onResponse receives the Boolean result. parseSwitches first passes the content object to
 * applyBiAbTest. It then reads the voice switch object key by key and writes each value to
 * SpeakerConfigUtils, SharedPreferencesFactory, PreferenceStore, AppPreferences or one of this
 * object's three in-memory properties. The caller's SwitchCallback fires only when parsing
 * returned true.
 */
package app.config.switches

import android.text.TextUtils
import android.util.Log
import com.velreren.baselib.utils.StringUtils2
import prefs.PreferenceStore
import app.deadline.AutoTips
import app.imagefx.VoiceSkinManager
import app.params.AbTestUtils
import card.url.UrlBuilder
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.convert.BaseResponseConvert
import org.velreren.net.exception.HttpException
import org.velreren.net.toolbox.ConvertTool
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.SpeakerConfigUtils
import player.module.AppPreferences
import player.module.SpeakerLog
import voice.VoiceTtsController2

/**
 * Apart from its three read-only properties this object keeps no state, and each completed
 * requestSwitches call may overwrite both those properties and the persistent settings.
 */
object SwitchHelper {

    private const val TAG = "CommonSwitchHelper"

    /**
     * These three values live only in memory, so each stays empty until a response carrying its
     * key has been parsed in the current process; other code can read them, but only this object
     * assigns them.
     */
    var appUpgradeInfo = ""
        private set
    var tmallPopStrategy = ""
        private set
    var hmEncryptKey = ""
        private set

    // 解析开关
    private fun parseSwitches(data: String?): Boolean {
        // Returns true only for non-null data whose code is 0, even when the switchs object is
        // missing. Null data, any other code, or a missing code (read as -1) give false, and so
        // does any exception. An exception stops the keys after it from being applied, while keys
        // applied before it stay written.
        if (data != null) {
            try {
                SpeakerLog.debug(TAG, data)
                val json = JSONObject(data)
                val code = json.optInt("code", -1)
                if (code == 0) {
                    val jsonContent = json.optJSONObject("content")

                    // The A/B values come from content itself, not from switchs, so they are
                    // applied even when switchs is absent.
                    applyBiAbTest(jsonContent)

                    val jsonSwitch = jsonContent?.optJSONObject("switchs")
                    if (jsonSwitch != null) {
                        // Every key below is read from this one object. When it is null, each
                        // guarded branch takes its else path: keys that have an else branch are
                        // reset or removed, and keys without one keep their earlier stored value.
                        val voiceSwitch = jsonSwitch.optJSONObject("audio_android_voice")
                        voiceSwitch?.apply { logSwitchKeys(this) }
                        AutoTips.applyConfig(voiceSwitch)  // 待播等待
                        VoiceTtsController2.getInstance().updateConfig(voiceSwitch) // tts
                        DlnaSwitchUtil.onFusionSwitch(voiceSwitch)// 投屏开关
                        // 发现页自动播放
                        SpeakerConfigUtils.setSwitchFlag(voiceSwitch?.optString("suike_auto_play", "1"))
                        //隔空手势开关
                        if (voiceSwitch != null && voiceSwitch.has("gesture_control")) {
                            // Integer.parseInt needs decimal text: "1" turns the cloud gesture
                            // switch on and any other number turns it off, while non-numeric text
                            // throws into the outer catch.
                            val gestureSwitch = voiceSwitch.getString("gesture_control")
                            if (Integer.parseInt(gestureSwitch) == 1) {
                                DebugLog.i(TAG, "gesture_control: $gestureSwitch")
                                SpeakerConfigUtils.setHandGestureCloudSwitch(true)
                            } else {
                                SpeakerConfigUtils.setHandGestureCloudSwitch(false)
                            }
                        } else {
                            SpeakerConfigUtils.setHandGestureCloudSwitch(false)
                        }
                        //语音引导是否进行二次唤醒
                        if (voiceSwitch != null && voiceSwitch.has("guideui_control")) {
                            val guideUiControl = voiceSwitch.getString("guideui_control")
                            SpeakerConfigUtils.setGuideUiControl(guideUiControl)
                        } else {
                            // A missing key stores an empty string, which clears any value kept
                            // from an earlier response.
                            SpeakerConfigUtils.setGuideUiControl("")
                        }
                        // Passes null when the voice object is null, and an empty string when only
                        // the key is missing, because optString defaults to empty.
                        VoiceSkinManager.saveSkin(voiceSwitch?.optString("skin"))
                        //播放器冷却机制阀值
                        try {
                            if (voiceSwitch != null && voiceSwitch.has("player_suggest")) {
                                // Expects "times|percent"; for example "20|90" stores 20 times and
                                // 90 percent. The bar is matched literally, and because there is
                                // no else branch a response without the key keeps the previous
                                // numbers.
                                val suggestString = voiceSwitch.getString("player_suggest")
                                val divide = suggestString.split("|")
                                val times = divide[0]
                                val percent = divide[1]
                                SpeakerLog.info(TAG, "time:$times  percent:$percent")
                                SpeakerConfigUtils.setPlayerSuggestTimes(Integer.parseInt(times))
                                SpeakerConfigUtils.setPlayerSuggestPercent(Integer.parseInt(percent))
                            }
                        } catch (e: ClassCastException) {
                            // Only a ClassCastException falls back to 30 and 95. A value with no
                            // bar, or with non-numeric parts, throws a different exception that
                            // reaches the outer catch instead.
                            ExceptionUtils.printStackTrace(e)
                            Log.e(TAG, "Common Switch get player_suggest error")
                            SpeakerConfigUtils.setPlayerSuggestTimes(30)
                            SpeakerConfigUtils.setPlayerSuggestPercent(95)
                        }
                        // This key and several that follow have no else branch, so a later
                        // response without them leaves the stored value unchanged.
                        if (voiceSwitch != null && voiceSwitch.has("login_tab")) { //登录页tab的顺序
                            SpeakerConfigUtils.setLoginTypeOrder(voiceSwitch.getString("login_tab"))
                        }
                        if (voiceSwitch != null && voiceSwitch.has("child_qibubble")) { //安全模式下启步泡泡显示控制
                            val qibubbleValue = voiceSwitch.getString("child_qibubble")
                            SpeakerLog.info(TAG, "child_qibubble:$qibubbleValue")
                            // Only the exact text "B" enables the filter; "A", an empty string or
                            // any other value disables it.
                            SpeakerConfigUtils.setChildFilterQibubble("B" == qibubbleValue)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("ad_splash")) { //手动返回播放器后播放开屏广告
                            val splashValue = voiceSwitch.getString("ad_splash")
                            SpeakerLog.info(TAG, "ad_splash:$splashValue")
                            // Only the exact text "1" enables showing the splash ad after a manual
                            // return; any other value disables it.
                            SpeakerConfigUtils.setAdSplashAdBackShow("1" == splashValue)
                        }
                        // apk更新灰度
                        if (voiceSwitch != null && voiceSwitch.has("app_upgrade_info")) {
                            // The upgrade info is kept only in the in-memory appUpgradeInfo
                            // property and is not persisted.
                            saveAppUpgradeInfo(voiceSwitch)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("psdk_open_strict_phone_check")) {
                            // getInt accepts a number or numeric text. The preference is stored as
                            // a Boolean that is true only for 1, and non-numeric text throws into
                            // the outer catch.
                            val antiSwitch = voiceSwitch.getInt("psdk_open_strict_phone_check")
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "psdk_open_strict_phone_check", antiSwitch == 1)
                        }

                        if (voiceSwitch != null && voiceSwitch.has("psdk_phone_regular_expression")) {
                            val regularExpress = voiceSwitch.getString("psdk_phone_regular_expression")
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "psdk_phone_regular_expression", regularExpress)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("player_login_guide_strategy")) { //播放器登录引导弹窗降噪策略
                            SpeakerConfigUtils.setPlayerLoginGuideStrategy(voiceSwitch.getInt("player_login_guide_strategy"))
                        }
                        if (voiceSwitch != null && voiceSwitch.has("vip_benefit_info")) { //vip权益信息
                            val vipBenefitInfo = voiceSwitch.optString("vip_benefit_info")
                            // Empty text is skipped, so a blank value in a later response cannot
                            // overwrite a stored one; the same pattern recurs for the string keys
                            // below.
                            if (!StringUtils2.isEmpty(vipBenefitInfo)) {
                                PreferenceStore.getInstance(QyContext.getAppContext()).putString("vip_benefit_info", vipBenefitInfo)
                            }
                        }
                        if (voiceSwitch != null && voiceSwitch.has("cupid_video_duration")) {
                            // The fallback of 6 is used only when the value cannot be read as an
                            // int, and the result is stored under a preference key with a
                            // different name.
                            val cupidDuration = voiceSwitch.optInt("cupid_video_duration", 6)
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "key_reciprocal_time_ad_limit", cupidDuration)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("player_rc_sync_frequency")) { //遥控器同步频次
                            // 60 is used only when the present value cannot be read as an int.
                            SpeakerConfigUtils.setPlayerRcSyncFrequency(voiceSwitch.optInt("player_rc_sync_frequency", 60))
                        }
                        if (voiceSwitch != null && voiceSwitch.has("duer_vip_tips")) {
                            val vip_tips = voiceSwitch.optString("duer_vip_tips")
                            if (!StringUtils2.isEmpty(vip_tips)) {
                                PreferenceStore.getInstance(QyContext.getAppContext()).putString("duer_vip_tips", vip_tips)
                            }
                        }
                        if (voiceSwitch != null && voiceSwitch.has("player_danmaku")) {
                            SpeakerConfigUtils.setDanmakuStrategy(voiceSwitch.optInt("player_danmaku", 0))
                        } else {
                            // A missing key stores -1, which is distinct from the 0 used when the
                            // value is present but not an int.
                            SpeakerConfigUtils.setDanmakuStrategy(-1)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("large_screen_ui")) {
                            SpeakerConfigUtils.setLargeScreenUi(voiceSwitch.optInt("large_screen_ui", 0))
                            // The screen cache is reset only after a new value from the response
                            // is stored; the else branch stores 0 without resetting it.
                            ScreenUtils2.resetCache()
                        } else {
                            SpeakerConfigUtils.setLargeScreenUi(0)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("default_player_rate")) {
                            SpeakerConfigUtils.setPlayerDefaultRate(voiceSwitch.optString("default_player_rate", "8"))
                        } else {
                            // A missing key stores "-1"; the "8" fallback applies only when the
                            // key is present.
                            SpeakerConfigUtils.setPlayerDefaultRate("-1")
                        }
                        if (voiceSwitch != null && voiceSwitch.has("home_gray_strategy")) {
                            // -1 is stored both when the key is missing and when its value is not
                            // an int.
                            SpeakerConfigUtils.setHomeToGrayStrategy(voiceSwitch.optInt("home_gray_strategy", -1))
                        } else {
                            SpeakerConfigUtils.setHomeToGrayStrategy(-1)
                        }
                        // The next four keys share one pattern: empty text is ignored, and there
                        // is no else branch to clear older data.
                        if (voiceSwitch != null && voiceSwitch.has("vip_screen_cast")) {
                            val strategy = voiceSwitch.optString("vip_screen_cast", "")
                            if (!StringUtils2.isEmpty(strategy)) {
                                SpeakerConfigUtils.setDlnaCastDetail(strategy)
                            }
                        }
                        if (voiceSwitch != null && voiceSwitch.has("opt_key_domain")) {
                            val strategy = voiceSwitch.optString("opt_key_domain", "")
                            if (!StringUtils2.isEmpty(strategy)) {
                                SpeakerConfigUtils.setOptKeyDomain(strategy)
                            }
                        }
                        if (voiceSwitch != null && voiceSwitch.has("vip_type_name")) {
                            val strategy = voiceSwitch.optString("vip_type_name", "")
                            if (!StringUtils2.isEmpty(strategy)) {
                                SpeakerConfigUtils.setVipTypeNameMap(strategy)
                            }
                        }
                        if (voiceSwitch != null && voiceSwitch.has("player_login_strategy")) {
                            val strategy = voiceSwitch.optString("player_login_strategy", "")
                            if (!StringUtils2.isEmpty(strategy)) {
                                PlayerLoginStrategy.initStrategy(strategy)
                            }
                        }
                        if (voiceSwitch != null && voiceSwitch.has("zqyh_img")) {
                            val strategy = voiceSwitch.optString("zqyh_img", "")
                            if (!StringUtils2.isEmpty(strategy)) {
                                AppPreferences.setZqyhUrl(QyContext.getAppContext(), strategy)
                            }
                        }
                        // The home AI questions ("question|answer" entries joined by "||").
                        if (voiceSwitch != null && voiceSwitch.has("valrovia_problem")) {
                            AppPreferences.setValroviaProblem(QyContext.getAppContext(), voiceSwitch.optString("valrovia_problem", ""))
                        }
                        if (voiceSwitch != null && voiceSwitch.has("hm_encrypt_key")) {
                            val key = voiceSwitch.optString("hm_encrypt_key", "")
                            // This key and the next are kept only when
                            // BuildConfigUtils.isChannelKeyFive() is true, otherwise the value
                            // read is dropped; neither is persisted.
                            if (BuildConfigUtils.isChannelKeyFive()) {
                                hmEncryptKey = key
                            }
                        }
                        if (voiceSwitch != null && voiceSwitch.has("tmall_right_pop_strategy")) {
                            val strategy = voiceSwitch.optString("tmall_right_pop_strategy", "")
                            if (BuildConfigUtils.isChannelKeyFive()) {
                                tmallPopStrategy = strategy
                            }
                        }
                        // Unlike the has() checks around it, optInt reads a missing key as 0. So
                        // an absent key, 0 or non-numeric text all remove the stored flag, and
                        // only 1 writes it.
                        if (voiceSwitch != null && voiceSwitch.optInt("iqiyi_jalronia_enable", 0) == 1) {
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "iqiyi_jalronia_enable", 1, true)
                        } else {
                            SharedPreferencesFactory.remove(QyContext.getAppContext(), "iqiyi_jalronia_enable", true)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("gray_white_list")) {
                            // A present key overwrites the stored list even when its text is
                            // empty, while a missing key clears it.
                            SpeakerConfigUtils.setGrayWhiteList(voiceSwitch.optString("gray_white_list"))
                        } else {
                            SpeakerConfigUtils.clearGrayWhiteList()
                        }
                        if (voiceSwitch != null && voiceSwitch.has("danmaku_setting_enable")) {
                            // optInt without a fallback gives 0 for unreadable values, so only 1
                            // enables the setting; the two similar blocks below work the same way.
                            val danmakuSettingEnable = voiceSwitch.optInt("danmaku_setting_enable")
                            if (danmakuSettingEnable == 1) {
                                SpeakerConfigUtils.setDanmakuSettingEnable(true)
                            } else {
                                SpeakerConfigUtils.setDanmakuSettingEnable(false)
                            }
                        } else {
                            SpeakerConfigUtils.setDanmakuSettingEnable(false)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("danmaku_person_mask_enable")) {
                            val danmakuPersonMaskEnable = voiceSwitch.optInt("danmaku_person_mask_enable")
                            if (danmakuPersonMaskEnable == 1) {
                                SpeakerConfigUtils.setDanmakuPersonMaskEnable(true)
                            } else {
                                SpeakerConfigUtils.setDanmakuPersonMaskEnable(false)
                            }
                        } else {
                            SpeakerConfigUtils.setDanmakuPersonMaskEnable(false)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("mini_drama_uvt_config")) {
                            SpeakerConfigUtils.setTalterioUvtConfig(voiceSwitch.optString("mini_drama_uvt_config"))
                        } else {
                            // A missing key removes the stored entry by its preference name
                            // instead of writing a default, and the remaining keys follow the same
                            // store-or-remove pattern.
                            SpeakerConfigUtils.removeKey("talterio_uvt_config")
                        }
                        if (voiceSwitch != null && voiceSwitch.has("vip_pay_qrcode_protocol_mask_enable")) {
                            val vipPayProtocolMaskEnable = voiceSwitch.optInt("vip_pay_qrcode_protocol_mask_enable")
                            if (vipPayProtocolMaskEnable == 1) {
                                SpeakerConfigUtils.setVipPayProtocolMask(true)
                            } else {
                                SpeakerConfigUtils.setVipPayProtocolMask(false)
                            }
                        } else {
                            SpeakerConfigUtils.setVipPayProtocolMask(false)
                        }
                        if (voiceSwitch != null && voiceSwitch.has("passport_tips")) {
                            val passportTips = voiceSwitch.optString("passport_tips")
                            SpeakerLog.debug(TAG, "passportTips $passportTips")
                            SpeakerConfigUtils.setLogoutTipsConfig(passportTips)
                        } else {
                            SpeakerConfigUtils.removeKey("key_logout_tips_config")
                        }
                        if (voiceSwitch != null && voiceSwitch.has("api_gateway_config")) {
                            SpeakerConfigUtils.setApiGatewayConfig(voiceSwitch.optString("api_gateway_config"))
                        } else {
                            SpeakerConfigUtils.removeKey("key_api_gateway_config")
                        }
                        if (voiceSwitch != null && voiceSwitch.has("is_support_basic_vip")) {
                            SpeakerConfigUtils.setSupportBasicVip(voiceSwitch.optInt("is_support_basic_vip"))
                        } else {
                            SpeakerConfigUtils.removeKey("key_support_basic_vip")
                        }
                        if (voiceSwitch != null && voiceSwitch.has("can_skip_ad")) {
                            SpeakerConfigUtils.setDuerosRadioSkipAd(voiceSwitch.optInt("can_skip_ad"))
                        } else {
                            SpeakerConfigUtils.removeKey("key_dueros_radio_skip_ad")
                        }
                        if (voiceSwitch != null && voiceSwitch.has("retry_schedule_system_host_list")) {
                            SpeakerConfigUtils.setRetryScheduleSystemHostList(voiceSwitch.optString("retry_schedule_system_host_list"))
                        } else {
                            SpeakerConfigUtils.removeKey("key_retry_schedule_system_host_list")
                        }
                        if (voiceSwitch != null && voiceSwitch.has("login_protocol_select_value")) {
                            SpeakerConfigUtils.setLoginProtocolSelectedValue(voiceSwitch.optInt("login_protocol_select_value"))
                        } else {
                            SpeakerConfigUtils.removeKey("key_login_protocol_selected_value")
                        }
                        if (voiceSwitch != null && voiceSwitch.has("top_menu_update")) {
                            SpeakerConfigUtils.setTopMenuUpdateStrategy(voiceSwitch.optString("top_menu_update"))
                        } else {
                            SpeakerConfigUtils.removeKey("key_top_menu_update_strategy")
                        }
                    }
                    // Reached whenever code is 0, whether or not switchs was present.
                    return true
                }
            } catch (e: Exception) {
                // The exception is printed only when DebugLog.isDebug() is true, and the method
                // then falls through to return false.
                if (DebugLog.isDebug()) {
                    e.printStackTrace()
                }
            }

        }
        return false
    }

    /**
     * Reads the bi_ab object inside content. Null content or a missing bi_ab returns early and
     * leaves all A/B values as they were, and an empty abtest value is ignored, so only non-empty
     * text replaces the stored test.
     */
    private fun applyBiAbTest(json: JSONObject?) {
        Log.i(TAG, "initBIABTest value from fusion switch!")
        if (json == null) {
            return
        }
        val jsonBiAbTest = json.optJSONObject("bi_ab") ?: return
        val abTest = jsonBiAbTest.optString("abtest")
        if (!TextUtils.isEmpty(abTest)) {
            AbTestUtils.setAbTest(abTest)
        }
        // 变速开关
        val beisuSwitch = jsonBiAbTest.optString("HMA-ADR_1_CHANGAN_BEISU")
        if (!StringUtils2.isEmpty(beisuSwitch)) {
            AbTestConfig.beisuEnabled = "B" == beisuSwitch
        } else {
            AbTestConfig.beisuEnabled = false
        }
        // 登录页AB实验
        val loginTab = jsonBiAbTest.optString("HMA-ADR_1_logintab")
        // Unlike beisuEnabled, loginTab keeps its previous value when the key is missing or empty.
        if (!StringUtils2.isEmpty(loginTab)) {
            AbTestConfig.loginTab = loginTab
        }
    }

    /**
     * Overwrites the in-memory upgrade info with the key's text; optString also turns a non-string
     * value into its text form.
     */
    private fun saveAppUpgradeInfo(json: JSONObject?) {
        if (json != null) {
            appUpgradeInfo = json.optString("app_upgrade_info")
            SpeakerLog.info(TAG, "APK_UPGRADE_INFO: $appUpgradeInfo")
        }
    }

    /**
     * Writes every key and value of the voice object to the debug log, but only when
     * DebugLog.isDebug() is true; it changes no settings.
     */
    private fun logSwitchKeys(voiceSwitch: JSONObject) {
        if (DebugLog.isDebug()) {
            val keys = voiceSwitch.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = voiceSwitch.opt(key)
                DebugLog.d(TAG, "$key = $value")
            }
        }
    }

    /**
     * The query is built from the fixed endpoint, the common parameters that UrlBuilder appends,
     * and content=all, with automatic parameter addition turned off. The callback runs only for a
     * true result, errors never call it, and the request is cancelled through RequestUtils after
     * either outcome.
     */
    @JvmStatic
    fun requestSwitches(callback: SwitchCallback?) {
        val urlBuilder = StringBuilder("https://switch-config.example/fusion/3.0/common_switch")
        UrlBuilder.appendCommonParams(urlBuilder)
        urlBuilder.append("&").append("content").append("=").append("all")

        val request = Request.Builder<Boolean>().url(urlBuilder.toString())
                .disableAutoAddParams()
                .parser(SwitchResponseConvert())
                .build(Boolean::class.java)
        DebugLog.i("fusion_request", request.url)
        request.sendRequest(object : IHttpCallback<Boolean> {
            override fun onResponse(result: Boolean) {
                DebugLog.i(TAG, "onResponse result: $result")
                // A false result, from a nonzero code or a parsing exception, ends quietly without
                // calling the callback.
                if (callback != null && result) {
                    callback.onSuccess()
                }
                RequestUtils.cancelRequest(request)
            }

            override fun onErrorResponse(httpException: HttpException?) {
                if (DebugLog.isDebug() && httpException != null) {
                    httpException.printStackTrace()
                }
                RequestUtils.cancelRequest(request)
            }
        })
    }

    /**
     * A single-method listener that carries no data, so on success the caller reads the updated
     * settings or this object's properties.
     */
    interface SwitchCallback {
        fun onSuccess()
    }

    /**
     * Runs as the response parser, so the switch values are applied during conversion and before
     * onResponse. Its Boolean return value is the parse result that onResponse receives.
     */
    class SwitchResponseConvert : BaseResponseConvert<Boolean>() {
        override fun convert(data: ByteArray?, charsetName: String?): Boolean? {
            DebugLog.i(TAG, "Parser Thread: " + Thread.currentThread())
            val dataString = ConvertTool.convertToString(data, charsetName)
            return parseSwitches(dataString)
        }
    }

}
