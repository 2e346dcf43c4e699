/*
 * Appends one shared block of app, device, network, account and ad query parameters to a caller's
 * StringBuilder. appendParams does all the work, and appendCommonParams only supplies the
 * application Context. Every value is read again on each call, so the output follows the current
 * network, orientation and login state. The other members return the separators and build fixed
 * base addresses.
 */
package card.url

import android.content.Context
import android.text.TextUtils
import com.iqiyi.passportsdk.model.UserInfo
import com.norvabex.ads.AdsClient
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.context.utils.QyContextUtils
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ContextInfoProvider
import org.velreren.speaker.util.DeviceInfoUtils
import org.velreren.speaker.util.DeviceLevelUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2 as SpeakerStringUtils2
import org.velreren.speaker.util.VersionUtils
import org.velreren.video.module.icommunication.ModuleManager
import org.velreren.video.module.player.exbean.PlayerExBean
import io.ScreenUtils2 as ScreenUtilsIo
import network2.NetworkTypeUtils
import player.module.SpeakerAppInfo
import user.UserManager

object UrlBuilder {
    val EQUALS = "="
    val AND = "&"
    private val QUESTION = "?"
    private val VERSION = "7.0"

    /**
     * Changes urlBuilder in place. The caller passes a base URL, with or without a query, and
     * reads the builder afterwards. Only dev_ua is URL-encoded; every other value is appended
     * exactly as returned.
     */
    @JvmStatic
    fun appendParams(context: Context, urlBuilder: StringBuilder) {
        // Any '?' in the builder counts. For "/p" the first pair becomes "?app_k=…", while for
        // "/p?a=1" it becomes "&app_k=…". Every later pair is prefixed with '&'.
        if (urlBuilder.indexOf(QUESTION) < 0) {
            urlBuilder.append(QUESTION).append("app_k").append(EQUALS)
                .append(BuildConfigUtils.getChannelKey())
        } else
            urlBuilder.append(AND).append("app_k").append(EQUALS)
                .append(BuildConfigUtils.getChannelKey())

        urlBuilder.append(AND).append("api_v").append(EQUALS)
            .append(BuildConfigUtils.getBuildTime())
        urlBuilder.append(AND).append("app_v").append(EQUALS)
            .append(VersionUtils.getVersionName(SpeakerAppInfo.appContext))
        urlBuilder.append(AND).append("app_t").append(EQUALS).append("0")
        urlBuilder.append(AND).append("platform_id").append(EQUALS)
            .append("1067")
        urlBuilder.append(AND).append("dev_os").append(EQUALS)
            .append(DeviceInfoUtils.getOsVersion())
        urlBuilder.append(AND).append("dev_ua").append(EQUALS)
            .append(SpeakerStringUtils2.urlEncode(DeviceInfoUtils.getDeviceModel()))
        urlBuilder.append(AND).append("dev_hw").append(EQUALS)
            .append(DeviceInfoUtils.getDeviceInfo())
        urlBuilder.append(AND).append("net_sts").append(EQUALS)
            .append(NetworkTypeUtils.getCachedNetworkTypeCode(SpeakerAppInfo.appContext))
        urlBuilder.append(AND).append("scrn_sts").append(EQUALS)
            .append(DeviceInfoUtils.getPlatformType())
        // Each '*' is replaced with ',', so a value such as "1080*1920" is sent as "1080,1920".
        urlBuilder.append(AND).append("scrn_res").append(EQUALS)
            .append(DeviceInfoUtils.getScreenResolution().replace("*", ","))
        urlBuilder.append(AND).append("scrn_dpi").append(EQUALS)
            .append(DeviceInfoUtils.getDensityDpi())
        urlBuilder.append(AND).append("qyid").append(EQUALS)
            .append(SpeakerAppInfo.getQiyiId())
        urlBuilder.append(AND).append("secure_v").append(EQUALS).append("1")
        urlBuilder.append(AND).append("secure_p").append(EQUALS)
            .append("GPad")
        // playerData asks the player module again on every read and already substitutes "4" for an
        // empty answer.
        urlBuilder.append(AND).append("core").append(EQUALS)
            .append(playerData ?: "")
        // This is current wall-clock milliseconds, so calls made in different milliseconds produce
        // different strings.
        urlBuilder.append(AND).append("req_sn").append(EQUALS)
            .append(System.currentTimeMillis())
        urlBuilder.append(AND).append("req_times").append(EQUALS).append("1")

        urlBuilder.append(AND).append("lang").append(EQUALS)
            .append("zh_CN")
        urlBuilder.append(AND).append("layout_v").append(EQUALS)
            .append("60.2")

        urlBuilder.append(AND).append("psp_uid").append(EQUALS)
            .append(UserManager.getUserId())
        urlBuilder.append(AND).append("psp_status").append(EQUALS)
            .append(ContextInfoProvider.getPlatformType())

        urlBuilder.append(AND).append("hm_platform").append(EQUALS)
            .append(QyContextUtils.getHmPlatform(QyContext.getAppContext()))

        // Flags are sent as 1 or 0 here and for isSupportBasicVip and verticalScreen.
        // verticalScreen is 1 whenever the context does not report landscape.
        val isLargeScreen: Int = if (ScreenUtils2.isLargeScreen()) 1 else 0
        urlBuilder.append(AND).append("largeScreen").append(EQUALS)
            .append(isLargeScreen)

        urlBuilder.append(AND).append("no_rec").append(EQUALS)
            .append(SpeakerConfigUtils.getRecommendSwitch())

        val scale = DeviceLevelUtils.getDeviceLevel()
        DebugLog.i("CardURLConst", "scrn_scale = $scale")
        urlBuilder.append(AND).append("scrn_scale").append(EQUALS)
            .append(scale)

        if (SpeakerConfigUtils.isSupportBasicVip()) {
            urlBuilder.append(AND).append("isSupportBasicVip").append(EQUALS).append(1)
        } else {
            urlBuilder.append(AND).append("isSupportBasicVip").append(EQUALS).append(0)
        }

        val portrait: Int = if (ScreenUtilsIo.isLandscape(context)) 0 else 1
        urlBuilder.append(AND).append("verticalScreen").append(EQUALS)
            .append(portrait)

        // Only a logged-in user gets psp_cki and vip_info; psp_uid and psp_status are sent either
        // way.
        if (UserManager.isLogin()) {
            urlBuilder.append(AND).append("psp_cki")
                .append(EQUALS).append(UserManager.getAuthCookie())

            // The substring test runs over the whole builder, including the base URL and every
            // pair appended above.
            if (urlBuilder.contains("qy_home") || urlBuilder.contains(
                    "my_center"
                ) || urlBuilder.contains("hot_spot_short")
            ) {
                // vip_level falls back to "-1" when there is no user info or any link of the
                // loginResponse chain is null. The object is appended as its toString() output.
                val vipInfo = JSONObject().apply {
                    put("vip_type", UserManager.getVipType())
                    val userInfo: UserInfo? = UserManager.getUserInfo()
                    put("vip_level", userInfo?.loginResponse?.vip?.level ?: "-1")
                    put(
                        "expire",
                        if (UserManager.isVipExpired()) "1" else "0"
                    )
                    put("vip_buy", UserManager.getEvdeRex())

                }
                urlBuilder.append(AND).append("vip_info").append(EQUALS)
                    .append(vipInfo.toString())
            }
        }

        urlBuilder.append(AND).append("dvi").append(EQUALS)
            .append(AdsClient.getRequestAppendString())

        urlBuilder.append(AND).append("cupid_v").append(EQUALS)
            .append(AdsClient.getSDKVersion())
        val firstInstallTime: Long = VersionUtils.getFirstInstallTime(context)
        val lastUpdateTime: Long = VersionUtils.getLastUpdateTime(context)

        urlBuilder.append(AND).append("first_install_tm").append(EQUALS)
            .append(firstInstallTime)
        urlBuilder.append(AND).append("last_install_tm").append(EQUALS)
            .append(lastUpdateTime)

        // The default is 0, so fst_ts is left out when the key was never written or holds a value
        // of zero or less.
        val fstTs: Long = SharedPreferencesFactory.get(
            QyContext.getAppContext(),
            "checkUpdateTime_its",
            0L
        )
        if (fstTs > 0L) {
            urlBuilder.append(AND).append("fst_ts").append(EQUALS).append(fstTs)
        }

        urlBuilder.append(AND).append("init_new").append(EQUALS).append(1)
        urlBuilder.append(AND).append("init_sid").append(EQUALS)
            .append(QyContext.getSid(QyContext.getAppContext()))
    }

    /**
     * Not cached. TextUtils.isEmpty treats null as empty, so an empty or null answer becomes "4",
     * and the getter never actually yields null.
     */
    private val playerData: String?
        get() {
            val playerExBean = PlayerExBean.obtain(204)
            val data = ModuleManager.getInstance().playerModule.getDataFromModule(playerExBean) as String?
            return if (TextUtils.isEmpty(data)) "4" else data
        }

    fun getAnd(): String {
        return AND
    }

    fun getEquals(): String {
        return EQUALS
    }

    /**
     * Debug builds get the http scheme and other builds get https. Both end with '/', so callers
     * can append a path directly.
     */
    fun getOpenApiHost(): String {
        if (DebugLog.isDebug()) {
            return "http://openapi.m.media.example/"
        } else return "https://openapi.m.media.example/"
    }


    /**
     * The query here is fixed apart from fv_code. It does not go through appendParams, so none of
     * the common parameters are included.
     */
    fun getVipHomeUrl(): String {
        val sb = StringBuffer()
            .append("https://openapi.m.media.example/audio_views_category/3.0/vip_home?from_type=57&rcstp=2&page_st=suggest")
            .append("&").append("fv_code=").append(BuildConfigUtils.getFv())
        return sb.toString()
    }



    /**
     * Orientation for verticalScreen is read from the application Context, not from a particular
     * Activity.
     */
    @JvmStatic
    fun appendCommonParams(urlBuilder: StringBuilder) {
        appendParams(QyContext.getAppContext(), urlBuilder)
    }

}
