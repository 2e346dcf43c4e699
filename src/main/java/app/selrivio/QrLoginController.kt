/*
 * Runs a QR-code login screen: it fetches a login token, shows it as a QR image, then polls the
 * server until the code is scanned and confirmed, and finally exchanges the returned auth cookie
 * for a full login. Control moves from onResume to refreshQrCode, then the token request, then the
 * image listener QrImageListener, which starts polling; each poll reply goes to QrTokenCallback,
 * which either re-arms the poll, shows status, regenerates the code or hands off to loginByToken.
 * All timers share one main-thread handler, so stopPolling cancels pending polls and the pending
 * refresh together. The pollingStopped and lastToken fields are the shared state that ties a reply
 * to the current code.
 */
package app.selrivio

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.iqiyi.passportsdk.PassportAccountManager
import com.iqiyi.passportsdk.PassportApiHolder
import com.iqiyi.passportsdk.PassportHelper
import com.iqiyi.passportsdk.utils.JsonUtils
import com.iqiyi.passportsdk.utils.FailToast
import java.lang.ref.WeakReference
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.speaker.util.BitmapUtils
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.dialog2.ToastHelper
import app.account.dialog.PassportDialogs
import app.pingback2.ChildPingbackSender
import app.pingback2.SpeakerPingback
import com.iqiyi.passportsdk.login.LoginManager
import passport.PassportSdk
import passport.settings.LoginPrefs
import passport.settings.PassportLog
import com.velreren.baselib.utils.StringUtils
import passport.trace.LoginPingback
import login.ApiClient
import net.rentarex.RequestCallback
import passport4.NetworkCallback
import passport4.SimpleCallback
import app.protocol.ProtocolCheckHolder

/**
 * QR code login controller.
 */
class QrLoginController : BaseLoginController() {

    /**
     * Status line shown in place of tipsView once a scan is reported; showScanSuccess and
     * showQrTips switch between the two.
     */
    private var statusTipsView: TextView? = null
    private var refreshIcon: ImageView? = null
    private var qrCodeView: QiyiDraweeView? = null
    private var tipsView: TextView? = null

    /**
     * Only used as a timer queue on the main looper; it handles no messages itself, so all work
     * arrives as posted runnables.
     */
    class PollHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {}
    }

    private var pollHandler: PollHandler? = null
    /**
     * Token of the QR code currently being polled; pollRunnable reads it when it fires, so
     * startPolling must set it before posting.
     */
    private var lastToken: String = ""
    /**
     * Set by stopPolling and cleared by resumePolling; checkQrTokenLogin drops any successful
     * reply that arrives while it is true, so a late answer for an old code cannot trigger login
     * or a new poll.
     */
    private var pollingStopped: Boolean = false
    /**
     * Makes the scan pingback fire once per code: the first "P01006" reply clears it and only
     * showQrTips sets it back.
     */
    private var notYetScanned: Boolean = true
    private var firstQrShown: Boolean = true
    private var privacyMask: View? = null
    private var presetAccount: String? = null
    private var tokenFailed: Boolean = false
    private var cachedPhone: String? = null
    private var cachedAccount: String? = null
    private var logTag: String = "QYQRLoginController"

    /**
     * Delay before each poll; the next poll is posted only after a reply, so at most one status
     * request is in flight and the real spacing is two seconds plus request time.
     */
    private val pollDelayMs = 2000L
    /**
     * While a code is displayed it is regenerated every minute, because resumePolling schedules a
     * refresh each time an image finishes loading.
     */
    private val refreshIntervalMs = 60000L

    /**
     * Views must exist before the handler is created and before onResume triggers refreshQrCode,
     * which uses qrCodeView with a non-null assertion.
     */
    override fun bind(activity: WeakReference<Activity>, view: View?, protocolChecker: ProtocolCheckHolder, loginType: Int, rPage: String) {
        super.bind(activity, view, protocolChecker, loginType, rPage)
        initViews()
        cachedPhone = LoginManager.getInstance().phoneNumber
        cachedAccount = LoginManager.getInstance().accountName
        initHandler()
    }

    /**
     * A checked result always updates the mask; an unchecked result goes through
     * ensureProtocolChecked, which updates it only if the checker reports it as unchecked.
     */
    override fun onProtocolResult(checked: Boolean) {
        if (checked) checkProtocol() else ensureProtocolChecked()
    }

    /**
     * Clearing the handler here and again in stopPolling ensures neither a poll nor the one-minute
     * refresh runs after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        pollHandler?.removeCallbacksAndMessages(null)
        stopPolling()
    }

    /**
     * Pausing cancels polling and the pending refresh; onResume requests a fresh code rather than
     * continuing with the old token.
     */
    override fun onPause() {
        stopPolling()
    }

    override fun onResume() {
        super.onResume()
        DebugLog.i(logTag, "getQrcode")
        refreshQrCode()
        ChildPingbackSender.sendPageBlockPingback("half_screen_login", "login_iqiyi")
        SpeakerPingback.sendClickPingback(SpeakerPB2Statics().rpage(rPage).block("half_login_qiyi_account"))
    }

    override fun onLoginSucceeded() {
        SpeakerPingback.sendClickPingback(SpeakerPB2Statics().rpage(rPage).block("iqiyi_success"))
    }

    /**
     * Always 0, so in refreshQrCode typeParam is always "0" and the QR image URL is built with
     * type 0.
     */
    private fun currentLoginType(): Int = 0

    private fun checkProtocol() {
        val checker = getProtocolChecker() ?: return
        checker.updateVisibility(privacyMask)
    }

    /**
     * The main looper is used so posted polls and refreshes run on the UI thread, where the
     * callbacks touch views.
     */
    private fun initHandler() {
        pollHandler = PollHandler(Looper.getMainLooper())
    }

    private fun initViews() {
        val root = getRootView()
        qrCodeView = root?.findViewById<QiyiDraweeView>(R.id.iv_qrlogin)
        refreshIcon = root?.findViewById<ImageView>(R.id.iv_qrlogin_refresh)
        tipsView = root?.findViewById<TextView>(R.id.tips1)
        statusTipsView = root?.findViewById<TextView>(R.id.qrcode_status_tips)

        BitmapUtils.scaleView(qrCodeView, 10)
        BitmapUtils.scaleView(root?.findViewById<View>(R.id.qrcode_white_bg), 10)

        val tipsText = if (getActivityRef()?.get() != null) {
            getActivityRef()?.get()?.getString(R.string.qy_qrcode_tips1)
        } else null

        // The span covers characters 2 through 9 of the tips text (end index 10 is exclusive) and
        // sets them in a fixed color.
        val tips = SpannableString(tipsText)
        val secondColor = Color.parseColor("#0BBE06")
        tips.setSpan(ForegroundColorSpan(secondColor), 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipsView?.text = tips

        privacyMask = root?.findViewById<View>(R.id.privacy_mask)
        ensureProtocolChecked()
    }

    /** Show tips below the QR code. */
    private fun showQrTips() {
        // Restoring the tips also regenerates the code; QrTokenCallback calls this for "P01007"
        // instead of polling again.
        tipsView!!.visibility = View.VISIBLE
        statusTipsView?.visibility = View.GONE
        refreshQrCode()
        notYetScanned = true
    }

    private fun ensureProtocolChecked() {
        val checker = getProtocolChecker() ?: return
        if (!checker.isUnchecked()) return
        checker.updateVisibility(privacyMask)
    }

    private fun refreshFromHandler(controller: QrLoginController) {
        controller.refreshQrCode()
    }

    /**
     * Each call stops any current polling first, so only one token is ever being polled and the
     * one-minute refresh is re-armed only after the new image loads.
     */
    private fun refreshQrCode() {
        if (isActivityFinished()) return
        tokenFailed = false
        stopPolling()
        startRefreshAnimation()
        qrCodeView!!.setImageResource(R.drawable.psdk_qrlogin_bg)

        // Worked cases for the first request argument: presetAccount set gives "1"; no preset but
        // a cached account gives typeParam, which is "0"; no account at all gives "0" with an
        // empty account string.
        var account = cachedAccount
        val typeParam = if (currentLoginType() == 2) "1" else "0"
        var qrtypeParam = "1"
        var phoneParam = "0"

        if (!StringUtils.isEmpty(presetAccount)) {
            account = presetAccount
        } else {
            qrtypeParam = typeParam
        }

        // Without an account the first parameter stays "0"
        if (StringUtils.isEmpty(account)) {
            account = ""
        } else {
            phoneParam = qrtypeParam
        }

        PassportAccountManager.requestQrToken(phoneParam, account, "", object : RequestCallback<String> {
            override fun onSuccess(token: String) {
                if (isActivityFinished()) return
                // The listener carries the token so polling starts only after the image is
                // actually shown, not when the token arrives.
                qrCodeView?.setImageURI(PassportHelper.buildQrImageUrl("240", token, currentLoginType()), QrImageListener(this@QrLoginController, token))
            }

            // On failure no polling or refresh is scheduled, so the placeholder stays until the
            // next onResume; a String error goes to a dialog, anything else is treated as a
            // network failure.
            override fun onFailed(error: Any?) {
                android.util.Log.e(logTag, "LOGIN TOKEN FAILD:" + error)
                tokenFailed = true
                if (isActivityFinished()) return
                qrCodeView!!.setImageResource(R.drawable.psdk_qrlogin_bg)
                stopRefreshAnimation()
                if (error is String) {
                    PassportDialogs.showErrorDialog(getActivityRef()?.get(), error, null, "")
                } else {
                    SpeakerPingback.sendClickPingback(SpeakerPB2Statics().rpage(rPage).block("psprt_timeout"))
                    ToastHelper.showResToast(getActivityRef()?.get(), R.string.psdk_tips_network_fail_and_try)
                }
            }
        })
    }

    /**
     * Translates the raw status response into the callback: "A00000" yields the authcookie from
     * data, any other code goes to onFailed with its msg, and a transport failure goes to
     * onNetworkError.
     */
    private fun checkQrTokenLogin(code: String?, callback: NetworkCallback<String>?) {
        val request = com.iqiyi.passportsdk.ApiFactory.getPassportApi().qrIsTokenLogin(code)
        request.setCallback(object : RequestCallback<JSONObject> {
            override fun onSuccess(response: JSONObject) {
                if (pollingStopped) return
                PassportLog.log(logTag, "isQrTokenLogin")
                val codeVal = JsonUtils.readString(response, "code")
                val msg = JsonUtils.readString(response, "msg")
                if ("A00000" == codeVal) {
                    LoginPingback.sendVerifySuccess("")
                    val dataJson = JsonUtils.readObject(response, "data")
                    val authcookie = JsonUtils.readString(dataJson, "authcookie")
                    callback?.onSuccess(authcookie)
                } else {
                    callback?.onFailed(codeVal, msg)
                }
            }

            // This path does not check pollingStopped, so a network error can still reach the
            // callback after polling was stopped.
            override fun onFailed(error: Any) {
                PassportLog.log(logTag, error.toString())
                callback?.onNetworkError(null)
            }
        })
        PassportSdk.getCommonApi().request<JSONObject>(request)
    }

    private fun startPolling(token: String) {
        lastToken = token
        pollHandler?.postDelayed(pollRunnable, pollDelayMs)
    }

    /**
     * Runs on the handler and polls with whatever lastToken holds at that moment.
     */
    private val pollRunnable: Runnable = Runnable { pollQrTokenLogin(this) }

    private fun pollQrTokenLogin(controller: QrLoginController) {
        controller.checkQrTokenLogin(controller.lastToken, QrTokenCallback(controller))
    }

    private fun scheduleRefresh() {
        pollHandler?.postDelayed({ refreshFromHandler(this) }, refreshIntervalMs)
    }

    /**
     * Order matters: the refresh is queued and the flag cleared before the first poll is posted,
     * so a fast reply is not dropped by the pollingStopped check.
     */
    private fun resumePolling(token: String) {
        scheduleRefresh()
        pollingStopped = false
        startPolling(token)
    }

    private fun startRefreshAnimation() {
        refreshIcon?.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(getActivityRef()?.get(), R.anim.vcode_refresh_anim)
        refreshIcon?.setAnimation(anim)
        refreshIcon?.startAnimation(anim)
    }

    /**
     * Returns early when the status line is already visible, so repeated "P01006" replies during
     * polling do not rewrite it.
     */
    private fun showScanSuccess() {
        if (statusTipsView?.visibility == View.VISIBLE) return
        tipsView?.visibility = View.GONE
        statusTipsView?.visibility = View.VISIBLE
        statusTipsView?.text = "扫描成功, 请在手机上确认登录"
    }

    private fun stopRefreshAnimation() {
        refreshIcon?.clearAnimation()
        refreshIcon?.visibility = View.GONE
    }

    private fun stopPolling() {
        DebugLog.i(logTag, "stopPolling: hashCode: ${pollHandler?.hashCode()}")
        pollingStopped = true
        // Removing all callbacks and messages cancels the pending poll and the scheduled
        // one-minute refresh alike.
        pollHandler?.removeCallbacksAndMessages(null)
        pollHandler?.removeCallbacks(pollRunnable)
        // Detaching the view's image controller ends the listener's tie to the old load.
        qrCodeView?.controller = null
    }

    /**
     * Starts polling for a token only once its QR image has finished loading; on load failure it
     * resets the placeholder and leaves polling off.
     */
    class QrImageListener(private val controller: QrLoginController, private val token: String) : ControllerListener<ImageInfo> {
        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
            DebugLog.i(controller.logTag, "onFinalImageSet token: $token")
            if (controller.isActivityFinished()) return
            controller.stopRefreshAnimation()
            controller.resumePolling(token)
            ChildPingbackSender.sendPageBlockPingback("half_screen_login", "iqiyi_QRcode_get")
            SpeakerPingback.sendClickPingback(SpeakerPB2Statics().rpage(controller.rPage).block("iqiyi_QRcode_get"))
            if (controller.firstQrShown) {
                controller.firstQrShown = false
            }
        }

        override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {}

        override fun onFailure(id: String, throwable: Throwable) {
            val failMessage: String? = "get QR FAILD ID:" + id + ",throwable:" + throwable
            android.util.Log.e(controller.logTag, if (failMessage != null) throwable.toString() else "nul")
            controller.tokenFailed = true
            if (controller.isActivityFinished()) return
            controller.qrCodeView!!.setImageResource(R.drawable.psdk_qrlogin_bg)
            controller.stopRefreshAnimation()
            FailToast.getInstance().show(throwable.toString() ?: "nul")
        }

        override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {}
        override fun onRelease(id: String?) {}
        override fun onSubmit(id: String?, callerContext: Any?) {}
    }

    class QrTokenCallback(private val controller: QrLoginController) : NetworkCallback<String> {
        /**
         * Stops polling before the activity check, so nothing more is polled even if the screen
         * has already finished.
         */
        override fun onSuccess(authcookie: String) {
            DebugLog.i("LoginByPhoneUI", "isQrTokenLogin onSuccess")
            controller.stopPolling()
            ChildPingbackSender.sendPageBlockPingback("half_screen_login", "iqiyi_login_success")
            if (controller.isActivityFinished()) return
            DebugLog.i("LoginByPhoneUI", "isQrTokenLogin authLogin")
            controller.loginByToken(authcookie)
        }

        /**
         * "P01006" shows the scanned status and keeps polling; "P01007" regenerates the code and
         * returns without polling; any other code just polls again with the same token.
         */
        override fun onFailed(code: String?, msg: String?) {
            if ("P01006" == code && controller.notYetScanned) {
                ChildPingbackSender.sendPageBlockPingback("half_screen_login", "iqiyi_QRcode_scan")
                controller.notYetScanned = false
            }
            if (controller.isActivityFinished()) return
            DebugLog.i("LoginByPhoneUI", "isQrTokenLogin onFailed: " + msg + "  code: " + code)
            if ("P01006" == code) {
                controller.showScanSuccess()
            } else if ("P01007" == code) {
                controller.showQrTips()
                return
            }
            controller.startPolling(controller.lastToken)
        }

        /**
         * Polling is not re-armed here; the next attempt comes from the pending one-minute
         * refresh, if one is queued.
         */
        override fun onNetworkError(error: Throwable?) {
            if (controller.isActivityFinished()) return
            ToastHelper.showTextToast(controller.getActivityRef()?.get(), "网络错误，请检查网络后重试！")
        }
    }

    /**
     * Shows a loading message, then exchanges the auth cookie; each outcome hides the loading
     * message only while the activity is still alive.
     */
    private fun loginByToken(token: String) {
        val activity = getActivityRef()?.get()
        val loadingMsg = activity?.getString(R.string.psdk_loading_login) ?: ""
        showLoadingMessage(loadingMsg)
        PassportSdk.requestWithDefaults(token, object : SimpleCallback {
            override fun onFailed(code: String, msg: String) {
                if (isActivityFinished()) return
                hideLoading()
                PassportDialogs.showErrorDialog(getActivityRef()?.get(), msg, code, rPage)
            }

            override fun onNetworkError() {
                if (isActivityFinished()) return
                hideLoading()
                SpeakerPingback.sendClickPingback(SpeakerPB2Statics().rpage(rPage).block("psprt_timeout"))
                ToastHelper.showResToast(getActivityRef()?.get(), R.string.psdk_tips_network_fail_and_try)
            }

            // The last login way and login type are saved before the activity check, so they are
            // recorded even if the screen closed during the request.
            override fun onSuccess() {
                LoginPrefs.setLastLoginWay(rPage)
                ApiClient.getInstance().setUserInfoUploaded(0)
                SpeakerConfigUtils.setLatestLoginType(0)
                if (isActivityFinished()) return
                hideLoading()
                completeLogin()
            }
        })
    }
}
