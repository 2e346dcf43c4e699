/*
 * Signs the device in automatically, only on the build channel where isChannelKeyOne holds.
 * doOttLogin starts an asynchronous chain: it reads a device id from a content provider, exchanges
 * it for a vip_no at the partner endpoint, posts that as openid to the partner login to get an
 * authcookie, and passes the cookie to PassportSdk.requestWithDefaults. Each step's callback
 * starts the next one, and a failure at any step is only logged or reported, which ends the chain.
 * When the last step succeeds, login type 19 is stored in ApiClient and SpeakerConfigUtils, which
 * isOttLoggedIn checks, so later calls stop early.
 */
package app.ott

import android.net.Uri
import android.util.Log
import app.dialog2.ToastHelper
import app.log4.SpeakerLog
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonUtils
import login.ApiClient
import sign.SignUtils
import net.rentarex.HttpRequest
import net.rentarex.RequestCallback
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.context.utils.QyContextUtils
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.HandlerUtils
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.VersionUtils
import passport.api.PassportSdk
import passport.module.PassportModuleHelper
import passport.settings.ErrorReporter
import passport4.SimpleCallback
import java.util.TreeMap

/**
 * @desc ： ott 账号自动登录逻辑
 */
object OttLoginController {

    /**
     * Returns as soon as the first request is queued; the checks run in order: device channel,
     * non-empty device id, not already logged in.
     */
    @JvmStatic
    fun doOttLogin() {
        Log.i("OttLoginController", "doOttLogin ======")
        if (!isOttDevice()) {
            DebugLog.i("OttLoginController", "doOttLogin This Device can not do Ott Login")
            return
        }

        val deviceId = getDeviceId()
        if (StringUtils2.isEmptyString(deviceId)) {
            SpeakerLog.printLog("OttLoginController", "doOttLogin deviceId is empty!!!!", true)
            return
        }

        if (isOttLoggedIn()) {
            Log.i("OttLoginController", "ott is already login!!!")
            return
        } else {
            DebugLog.i("OttLoginController", "doOttLogin deviceId = $deviceId")
            requestOttOpenId(deviceId, object : RequestCallback<String> {
                override fun onSuccess(t: String?) {
                    // An empty or null vip_no ends the chain without logging anything.
                    if (!StringUtils2.isEmptyString(t)) {
                        getAuth(t)
                    }
                }

                override fun onFailed(e: Any?) {
                    SpeakerLog.printLog("OttLoginController", "getOttOpenId failed: $e", true)
                }
            })
        }
    }

    @JvmStatic
    fun isOttLoggedIn(): Boolean {
        // All three conditions must hold; a device whose stored login types are both 19 but that
        // fails adult verification starts a fresh login.
        return 19 == SpeakerConfigUtils.getLatestLoginType()
                && 19 == ApiClient.getInstance().getLoginType()
                && PassportModuleHelper.isAdultVerified()
    }

    private fun isOttDevice() = BuildConfigUtils.isChannelKeyOne()

    /**
     * The channel check repeats isOttDevice's, so when doOttLogin calls this, the id comes from
     * readPartnerDeviceId.
     */
    private fun getDeviceId(): String {
        @Suppress("KotlinConstantConditions")
        return if (BuildConfigUtils.isChannelKeyOne()) {
            readPartnerDeviceId()
        } else {
            ""
        }
    }

    /**
     * The id is the MIME type the content provider returns for the URI, not a query result; a null
     * type or any exception gives "".
     */
    private fun readPartnerDeviceId(): String {
        var deviceId = ""
        try {
            val uri =
                Uri.parse("content://device.provider.example/udid/*")
            val resolver = QyContext.getAppContext().contentResolver
            val iType: String? = resolver.getType(uri)
            deviceId = iType ?: ""
            DebugLog.i("OttLoginController", "Nimbo Device Id: $deviceId")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // In debug builds the toast is posted to the main handler, so it shows on the main thread
        // whichever thread called this.
        if (DebugLog.isDebug()) {
            HandlerUtils.getMainHandler().post {
                showDeviceIdToast(deviceId)
            }
        }
        return deviceId
    }

    private fun showDeviceIdToast(deviceId: String?) {
        if (StringUtils2.isEmptyString(deviceId)) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "未获取到Nimbo设备ID")
        } else {
            ToastHelper.showTextToast(QyContext.getAppContext(), "成功获取到Nimbo设备ID: $deviceId")
        }
    }

    private fun requestOttOpenId(deviceId: String, callback: RequestCallback<String>) {
        // The device id is sent as the pad_no query parameter.
        val url = StringBuilder()
            .append("https://ott-partner.example/")
            .append("advertisement/get_vip_no").append("?")
            .append("pad_no").append("=").append(deviceId)
            .toString()
        // The JSON reply goes through OttVipNoCallback, which unwraps vip_no before the caller's
        // callback sees it.
        PassportSdk.getCommonApi().request<JSONObject>(
            HttpRequest.create<JSONObject>(JSONObject::class.java)
                .setUrl(url)
                .setTimeout(0)
                .setRetryCount(1)
                .enableAsync()
                .setCallback(OttVipNoCallback(callback)))
    }

    private fun getAuth(ottOpenId: String?) {
        SpeakerLog
            .printLog("OttLoginController", "getAuth ottOpenId: $ottOpenId", true)
        // A null openid means no login request is sent.
        ottOpenId?.let {
            postPartnerLogin(it, OttAuthCallback())
        }
    }

    private class OttAuthCallback : RequestCallback<String> {
        override fun onSuccess(t: String?) {
            Log.i("OttLoginController", "getAuth success!")
            if (!StringUtils2.isEmptyString(t)) {
                // The emptiness check above means t is non-null here, so !! does not throw.
                authLogin(t!!)
            } else {
                Log.i("OttLoginController", "getAuth success! authCookie is empty!!!")
            }
        }

        override fun onFailed(e: Any?) {
            SpeakerLog.printLog("OttLoginController", "getAuth failed: $e", true)
        }

    }

    private class OttVipNoCallback(private val callback: RequestCallback<String>) :
        RequestCallback<JSONObject> {
        override fun onSuccess(obj: JSONObject?) {
            DebugLog.i("OttLoginController", "getOttOpenId result: $obj")
            // A null response reaches neither callback method, so the chain ends here.
            if (obj != null) {
                // A missing "code" becomes -1 and fails like any value other than 200: both
                // {"code":500} and {} end in onFailed(""). On success, optString returns "" when
                // vip_no is absent, which doOttLogin's callback then ignores.
                val opt: Int = if ((obj.has("code"))) obj.optInt("code") else -1
                if (opt == 200) {
                    callback.onSuccess(obj.optString("vip_no"))
                } else {
                    SpeakerLog
                        .printInfo("OttLoginController", "getOttOpenId result: $obj")
                    callback.onFailed("")
                }
            }
        }

        override fun onFailed(e: Any?) {
            callback.onFailed(e)
            ErrorReporter.report("", e)
        }
    }

    /**
     * The end of the chain; only onSuccess stores login type 19 in both places that isOttLoggedIn
     * reads.
     */
    private class OttAuthLoginListener : SimpleCallback {
        override fun onFailed(code: String?, failMsg: String?) {
            SpeakerLog.printLog(
                "OttLoginController",
                "authLogin onFailed code: $code failMsg:$failMsg", true
            )
        }

        override fun onNetworkError() {

            Log.i("OttLoginController", "authLogin onNetworkError")
        }

        override fun onSuccess() {

            Log.i("OttLoginController", "authLogin onSuccess")
            ApiClient.getInstance().setLoginType(19)
            SpeakerConfigUtils.setLatestLoginType(19)
        }
    }

    /**
     * Handles the partner-login reply: handleAuthResult turns it into an authcookie or a failure
     * message for the wrapped callback.
     */
    private class OttOpenIdCallback(private val callback: RequestCallback<String>) :
        RequestCallback<JSONObject> {
        override fun onSuccess(obj: JSONObject) {
            handleAuthResult(obj, callback)
        }

        override fun onFailed(o: Any) {
            callback.onFailed(o)
            ErrorReporter.report("", o)
        }

    }

    private fun postPartnerLogin(ottOpenId: String, callback: RequestCallback<String>) {
        PassportSdk.getCommonApi().request<JSONObject>(
            HttpRequest.create<JSONObject>(JSONObject::class.java)
                .setUrl("https://passport.example/apis/partner/login.action")
                .setParams(buildLoginParams(ottOpenId))
                .setTimeout(1)
                .setRetryCount(1)
                .enableAsync()
                .setCallback(OttOpenIdCallback(callback)))
    }

    /**
     * The TreeMap keeps the parameters sorted by key, and SignUtils.appendSign is given the full
     * map and the endpoint URL before the map is returned.
     */
    private fun buildLoginParams(ottOpenId: String): MutableMap<String, String> {
        val params = TreeMap<String, String>()
        params["openid"] = ottOpenId
        params["account_type"] = "126"
        params["type"] = "2"
        params["ott_version"] = VersionUtils.getVersionName(QyContext.getAppContext())//接口携带参数: versionName
        params["ptid"] = QyContextUtils.getPtid(QyContext.getAppContext())
        params["device_id"] = QyContext.getQiyiId(QyContext.getAppContext()) // 接口携带参数: device_id
        SignUtils.appendSign(params, "https://passport.example/apis/partner/login.action")
        return params
    }

    private fun handleAuthResult(obj: JSONObject, callback: RequestCallback<String>) {
        DebugLog.i("OttLoginController", "Auth result: $obj")
        val checkEnv = UserInfo.LoginResponse()
        val code = JsonUtils.readString(obj, "code")
        val msg = JsonUtils.readString(obj, "msg")
        checkEnv.code = code
        checkEnv.msg = msg
        // Only this exact code counts as success; the cookie is read from
        // data.loginUserInfo.authcookie. Otherwise the code and msg are passed on joined by one
        // space, so code X with msg Y becomes "X Y".
        if (code == "A00000") {
            val dataJson = JsonUtils.readObject(obj, "data")
            val userInfoJson = JsonUtils.readObject(dataJson, "loginUserInfo")
            val auth = JsonUtils.readString(userInfoJson, "authcookie")
            callback.onSuccess(auth)

        } else {
            SpeakerLog.printInfo("OttLoginController", "getAuth failed:$code  $msg")
            callback.onFailed("$code $msg")
        }
    }

    /**
     * Last step of the chain: the cookie and OttAuthLoginListener go to the SDK, and the listener
     * records the login type.
     */
    private fun authLogin(authCookie: String) {
        PassportSdk.requestWithDefaults(authCookie, OttAuthLoginListener())
    }
}
