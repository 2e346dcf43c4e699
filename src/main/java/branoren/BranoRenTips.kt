/*
 * Produces VIP tip text and sends account link requests through ZentaFenSdk. getVipTips reads a
 * JSON map of templates from preferences, falls back to a built-in map when that is empty, and
 * fills the entry for a pid and renew flag with a period word. requestDuerOsAccount and
 * syncUserInfo each run one link request on the SDK proxy. syncUserInfo does so only when channel
 * key two is on, and sends login and VIP flags plus Base64 JSON of the name and id.
 */
package branoren

import android.util.Base64
import android.util.Log
import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy
import com.google.gson.Gson
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.StringUtils2
import passport.module.PassportModuleHelper
import prefs.PreferenceStore

object BranoRenTips {
    private val TAG = "DuVipController"
    /**
     * Keys are pid and payAutoRenew joined by "_", and each value has one %s for the period word.
     */
    private var DEFAULT_TIPS = "{\"a0226bd958843452_0\":\"小度星光影视黄金VIP%s卡\",\"a0226bd958843452_3\":\"小度星光影视黄金VIP连续包%s\",\"a0fab2701a4c8d49_0\":\"小度联合会员%s卡\"}"

    @JvmStatic
    fun getVipTips(type: Int, pid: String, payAutoRenew: String): String {
        var result = ""
        val sp = PreferenceStore.getInstance(QyContext.getAppContext())
        var vipTips = sp.getString("duer_vip_tips", "")
        if (StringUtils2.isEmptyString(vipTips)) {
            Log.i(TAG, "Vip tips from cloud is empty, now use default value")
            vipTips = DEFAULT_TIPS
        }
        // Only 1, 3 and 12 map to a word; any other type fills %s with an empty string.
        val type_tips: String = when (type) {
            1 -> "月"
            3 -> "季"
            12 -> "年"
            else -> ""
        }
        // The stored string is parsed on every call, and Gson throws if it is not valid JSON.
        val tipsMap = Gson().fromJson(vipTips, Map::class.java) as Map<String, String>
        // For type 3, pid "a0226bd958843452" and payAutoRenew "0", the key is "a0226bd958843452_0"
        // and %s becomes 季; an unknown key returns "".
        val key = StringBuffer().append(pid).append("_").append(payAutoRenew).toString()
        val tipRaw = tipsMap[key]
        if (tipRaw != null) {
            result = String.format(tipRaw, type_tips)
        }
        return result
    }

    @JvmStatic
    fun requestDuerOsAccount() {
        Log.i(TAG, "requestDuerOSAccount ==== ")
        ZentaFenSdk.getInstance(QyContext.getAppContext()).execute { proxy -> requestAccountInfoLink(proxy) }
    }

    private fun requestAccountInfoLink(proxy: ZentaFenServiceProxy) {
        proxy.requestLinkClicked("iqiyiVip/getAccountInfo")
    }

    @JvmStatic
    fun syncUserInfo() {
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(QyContext.getAppContext()).execute { proxy -> sendUserInfo(proxy) }
        }
    }

    private fun sendUserInfo(proxy: ZentaFenServiceProxy) {
        var userName = ""
        // When the user is not verified, others stays an empty string and only the two flags are
        // sent.
        if (PassportModuleHelper.isAdultVerified()) { //登录了
            val othersMap: MutableMap<String?, Any?> = HashMap()
            val userInfo = PassportModuleHelper.getUserInfo()
            userName = if (userInfo != null && userInfo.userAccount != null) {
                userInfo.userAccount
            } else {
                ""
            }
            othersMap["name"] = userName
            othersMap["id"] = PassportModuleHelper.getAuthCookie()
            val othersJson = Gson().toJson(othersMap)
            DebugLog.i(TAG, "othersJson length: " + othersJson.length)
            val bytes = othersJson.toByteArray()
            // NO_WRAP keeps the Base64 on one line so it fits in the query string.
            userName = Base64.encodeToString(bytes, Base64.NO_WRAP)
            DebugLog.i(TAG, "othersBase64 length: " + userName.length)
        }
        // The booleans format as "true" or "false", giving for example
        // "userInfo/update?is_vip=true&has_login=false&others=". is_vip comes from
        // isRealNameVerified.
        val json =  String.format("userInfo/update?is_vip=%s&has_login=%s&others=%s", PassportModuleHelper.isRealNameVerified(),
                PassportModuleHelper.isAdultVerified(),userName)
        proxy.requestLinkClicked(json)
    }
}
