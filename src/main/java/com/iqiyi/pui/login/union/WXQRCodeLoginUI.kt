/*
 * Drives a WeChat QR-code login screen: it asks WXAuthUtil for a QR code, shows it, and reacts to
 * the WeChat SDK's OAuthListener callbacks as the code is scanned and confirmed. A confirmed scan
 * yields an auth code. requestLoginByCode posts that code to the login endpoint, and
 * WXLoginResponseCallback turns the server reply into calls on loginCallback, which either
 * finishes login or asks for a fresh QR code. One main-looper handler is shared by the SDK helper,
 * which reports ticket failures on it, and by the delayed voice prompt, so clearing it on each new
 * request also drops any pending prompt. The async entry points return early once the activity is
 * gone or finishing, and a privacy mask follows the protocol checkbox state.
 */
package com.iqiyi.pui.login.union

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.iqiyi.passportsdk.login.LoginManager
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.thirdparty.BuildUtils
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener

import login.ApiClient
import net.rentarex.HttpRequest
import net.rentarex.RequestCallback
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.base.BaseFragment
import org.velreren.speaker.util.BitmapUtils
import org.velreren.speaker.util.ScreenUtils
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils

import app.account.LoginSuccessDialog
import app.account.dialog.SecondVerifyDialog
import app.dialog2.ToastHelper
import app.login.CodeLoginTask
import app.pingback2.ChildPingbackSender
import app.protocol.ProtocolCheckHolder
import network2.NetworkTypeUtils
import passport.api.PassportSdk
import passport.settings.ErrorReporter
import passport.trace.LoginPingback
import passport.trace.LoginTraceData
import passport.trace.VerifyStatistics
import voice.VoiceTtsController2

class WXQRCodeLoginUI : BaseFragment(), View.OnClickListener, OAuthListener,
    ProtocolCheckHolder.Listener {
    /**
     * Read from the "loginType" argument in initArguments; onResume picks a pingback block only
     * for WeChatQrCode.
     */
    private var loginType = LoginType.WeChatQrCode

    private lateinit var qrCodeView: QiyiDraweeView
    private lateinit var refreshButton: ImageView
    private lateinit var firstTipsView: TextView
    private lateinit var statusTipsView: TextView
    private lateinit var qrcodeWhiteBg: View
    private var privacyMask: View? = null
    private lateinit var protocolChecker: ProtocolCheckHolder

    /**
     * Set after the first QR code arrives, even when playVoiceTips skips because the fragment is
     * not resumed, so the spoken prompt is attempted at most once per fragment instance.
     */
    private var voiceTipsPlayed = false

    private val tag = "WXQRCodeLoginUI"

    /**
     * Filled in onResume from loginType; for types other than WeChatQrCode it keeps whatever value
     * it already had.
     */
    private var pingbackBlock: String = ""
    private val pingbackPage = "login_page"

    /**
     * Must be initialised with the handler and this listener in onCreate before onResume calls
     * getWXQrCode, and is destroyed in onDestroy.
     */
    private val wxAuthUtil = WXAuthUtil()

    override fun getContentLayoutId(): Int {
        return R.layout.union_wx_qrcode_login_ui
    }

    override fun initArguments() {
        super.initArguments()
        if (arguments != null) {
            loginType = arguments!!.getSerializable("loginType") as LoginType
        }
    }

    /**
     * Runs before any QR code exists: the mask is shown only when the protocol box is unchecked,
     * and the scan hint is displayed while the first code loads.
     */
    override fun initView() {
        refreshButton = mRootView.findViewById(R.id.iv_qrlogin_refresh)
        refreshButton.setOnClickListener(this)
        qrCodeView = mRootView.findViewById(R.id.iv_qrlogin)
        BitmapUtils.setRoundedCorners(qrCodeView, 10)
        BitmapUtils.setRoundedCorners(mRootView.findViewById(R.id.qrcode_white_bg), 10)
        firstTipsView = mRootView.findViewById(R.id.tips1)
        statusTipsView = mRootView.findViewById(R.id.qrcode_status_tips)
        qrcodeWhiteBg = mRootView.findViewById(R.id.qrcode_white_bg)
        privacyMask = mRootView.findViewById(R.id.privacy_mask)
        protocolChecker = ProtocolCheckHolder(mRootView)
        protocolChecker.setListener(this)
        showPrivacyMask()
        showScanHint()
    }

    /**
     * Protocol checker callback: a checked box removes the mask, and an unchecked one puts it back
     * through showPrivacyMask, which tests the unchecked state again.
     */
    override fun onPageVisibilityChanged(isChecked: Boolean) {
        if (isChecked) {
            hidePrivacyMask()
        } else {
            showPrivacyMask()
        }
    }

    /**
     * Called by the WeChat SDK after the user acts on the scanned code. Success with a non-empty
     * auth code starts the server login. A cancel resets the tips, fetches a new code and re-arms
     * the one-time scan pingback. Any other error code leaves the user a manual refresh button.
     */
    override fun onAuthFinish(code: OAuthErrCode?, authCode: String?) {
        if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) return
        DebugLog.i(tag, "onAuthFinish authCode = $authCode  OAuthErrCode = $code")
        if (code == OAuthErrCode.WechatAuth_Err_OK && !StringUtils.isEmptyString(authCode)) {
            sendPingBackBlock(pingbackPage, "wechat_ok")
            authCode?.let { requestLoginByCode(it, loginCallback) }
        } else if (code == OAuthErrCode.WechatAuth_Err_Cancel) {
            sendPingBackBlock(pingbackPage, "wechat_fail")

            showFirstTips()
            requestQrCode()

            needScanReport = true
        } else {
            showQrCodeFailed()
        }
    }

    /**
     * Stops the spinning refresh button, decodes the image bytes the SDK supplies and shows them
     * as the QR code; the voice prompt is scheduled only for the first code of this instance.
     */
    override fun onAuthGotQrcode(qrcodeUrl: String?, qrcodeIcon: ByteArray?) {
        if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) return
        hideRefreshButton()
        hideLoading()
        val iconBitmap = BitmapFactory.decodeByteArray(qrcodeIcon!!, 0, qrcodeIcon.size)
        DebugLog.i(tag, "onAuthGotQrcode")
        qrCodeView.visibility = View.VISIBLE
        qrCodeView.setImageBitmap(iconBitmap)
        showScanHint()
        if (!voiceTipsPlayed) {
            playVoiceTips()
            voiceTipsPlayed = true
        }
    }

    /**
     * A refresh is attempted only while connected. It fetches a new code, re-arms the scan
     * pingback and spins the button until onAuthGotQrcode hides it. Taps while offline only show a
     * toast.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_qrlogin_refresh -> {
                if (NetworkTypeUtils.isConnected(activity)) {
                    requestQrCode()
                    needScanReport = true
                    showRefreshAnimation()
                } else {
                    ToastHelper.showTextToast(QyContext.getAppContext(),
                        QyContext.getAppContext().getString(R.string.network_error_tips))
                }
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Done here, before onResume, so the first requestQrCode already has a helper that can
        // post failures to handler.
        wxAuthUtil.init(handler, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        DebugLog.i(tag, "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending voice prompt and any ticket-failure messages before the helper is torn
        // down, so none of them reach the views afterwards.
        handler.removeCallbacksAndMessages(null)
        wxAuthUtil.destroy()
    }

    override fun onPause() {
        DebugLog.i(tag, "onPause")
        super.onPause()
        // Cancels the delayed prompt and stops any speech in progress; onResume later fetches a
        // fresh QR code.
        pauseVoiceTips()
    }

    /**
     * True until the first scan of the current code. Refresh, cancel and login failure set it
     * back, so the child scan pingback is sent once per code cycle.
     */
    private var needScanReport = true

    /**
     * Fires when the phone has scanned but not yet confirmed. The page block pingback goes out on
     * every scan, and the child scan pingback only on the first.
     */
    override fun onQrcodeScanned() {
        if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) return
        DebugLog.i(tag, "onQrcodeScanned")
        showScannedStatus()
        sendPingBackBlock(pingbackPage, "wechat_rq_1")
        if (needScanReport) {
            ChildPingbackSender.sendPageBlockPingback("login", "wechat_QRcode_scan")
            needScanReport = false
        }
    }

    /**
     * Each resume requests a new QR code, so a code shown before pausing is replaced rather than
     * reused.
     */
    override fun onResume() {
        super.onResume()
        DebugLog.i(tag, "onResume")
        requestQrCode()
        when (loginType) {
            LoginType.WeChatQrCode -> pingbackBlock = "wechat_rq_block"
            else -> {}
        }
        sendPingBackBlock(pingbackPage, pingbackBlock)
        ChildPingbackSender.sendPageBlockPingback("login", "wechat_rq_block")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Bound to the main looper so that WXAuthUtil messages and the delayed voice task touch views
     * on the UI thread. Only GET_SDK_TICKET_FAILED is acted on; other message codes are ignored.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (activity == null || activity!!.isDestroyed
                    || activity!!.isFinishing) return
            when (msg.what) {
                WXAuthUtil.GET_SDK_TICKET_FAILED -> {
                    showQrCodeFailed()
                }
            }
        }
    }

    /**
     * hideRefreshButton first clears the spin animation, then the button is made visible again as
     * a still tap target beside the hidden QR image.
     */
    fun showQrCodeFailed() {
        hideLoading()
        hideRefreshButton()
        qrCodeView.visibility = View.INVISIBLE
        refreshButton.visibility = View.VISIBLE
        showRefreshTip()
    }

    /**
     * Records the attempt, builds the URL and form params with CodeLoginTask, and sends an async
     * request whose reply WXLoginResponseCallback routes to responseCallback. The built URL is
     * returned, though callers here ignore it. The callback also calls this again to resend the
     * same auth code.
     */
    fun requestLoginByCode(authCode: String, responseCallback: BuildUtils): String {
        val unionTask = CodeLoginTask()
        val agentType = unionTask.buildUrl()
        LoginManager.getInstance().setThirdLoginType("pwechat")
        val verifyStatistics = VerifyStatistics.getInstance()
        verifyStatistics.recordLogin("pwechat", "weixin_callback.action")
        LoginPingback.sendVerifyBegin("")
        // also hands the fully configured request to the common API, so nothing is sent until
        // every setter above has run.
        HttpRequest.create(UserInfo.LoginResponse::class.java)
                .setUrl(agentType)
                .setTimeout(1)
                .setParams(unionTask.buildParams(authCode))
                .setParser(unionTask)
                .setRetryCount(1)
                .enableAsync()
                .setCallback(WXLoginResponseCallback(verifyStatistics,
                        authCode,
                        this,
                        responseCallback))
                .also { PassportSdk.getCommonApi().request<UserInfo.LoginResponse>(it) }
        return agentType
    }

    /**
     * Receives the outcome dispatched from WXLoginResponseCallback; only success, failure and
     * second verification change the screen, and the other hooks just log.
     */
    private val loginCallback = object : BuildUtils {
        override fun beforeLogin() {
            DebugLog.i(tag, "ThirdpartyLoginCallback # beforeLogin")
        }

        override fun onSuccess() {
            if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) return
            onLoginSuccess()
        }

        // A failed login discards the used code: a new QR code is requested and the scan pingback
        // is re-armed.
        override fun onFailed(code: String?, msg: String?) {
            DebugLog.i(tag, "ThirdPartyLoginCallback # onFailed")
            requestQrCode()
            needScanReport = true
        }

        // Handles two codes. P00950 shows SecondVerifyDialog and finishes login when the dialog
        // completes. P00951 shows the server message as a toast if there is one. Other codes are
        // only logged.
        override fun onLoginSecondVerify(code: String?, msg: String?) {
            DebugLog.i(tag, "ThirdPartyLoginCallback # onLoginSecondVerify")
            if ("P00950" == code) {
                Log.i(tag, "登录并发引导")
                // The dialog has to be shown on the main thread
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    SecondVerifyDialog.show(activity) {
                        onLoginSuccess()
                    }
                } else {
                    Handler(Looper.getMainLooper()).post {
                        SecondVerifyDialog.show(activity) {
                            onLoginSuccess()
                        }
                    }
                }
            } else if ("P00951" == code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastHelper.showTextToast(QyContext.getAppContext(), msg)
                }
            }
        }

        override fun onRemoteSwitchOff(code: String?, msg: String?) {
            DebugLog.i(tag, "ThirdPartyLoginCallback # onRemoteSwitchOff")
        }

        override fun onNewDeviceH5() {
            DebugLog.i(tag, "ThirdPartyLoginCallback # onNewDeviceH5")
        }

        override fun onNewDevice() {
            DebugLog.i(tag, "ThirdPartyLoginCallback # onNewDevice")
        }

        override fun onProtect(token: String?) {
            DebugLog.i(tag, "ThirdPartyLoginCallback # onProtect")
        }

        override fun onMustVerifyPhone() {
            DebugLog.i(tag, "ThirdPartyLoginCallback # onMustVerifyPhone")
        }

        override fun onShowRegisterDialog(code: String?, msg: String?) {
            DebugLog.i(tag, "ThirdPartyLoginCallback # onShowRegisterDialog")
        }
    }

    /**
     * Nested rather than inner, so it holds the fragment explicitly; it turns the raw HTTP result
     * into calls on the BuildUtils callback.
     */
    class WXLoginResponseCallback(
        private val verifyStatistics: VerifyStatistics,
        private val authCode: String,
        private val fragment: WXQRCodeLoginUI,
        private val responseCallback: BuildUtils
    )
        : RequestCallback<UserInfo.LoginResponse> {

        override fun onSuccess(response: UserInfo.LoginResponse) {
            verifyStatistics.recordResult(response.code, response.msg)
            LoginTraceData.getInstance()
                    .recordResult(response.code,
                            response.msg,
                            "weixin_callback.action")
            // The resubmission reuses this callback's responseCallback, so every later reply
            // passes through this same check.
            if ("P01119" == response.code) {
                // Send the same auth code again
                LoginPingback.sendVerifyFailed("", authCode, response.msg)
                fragment.requestLoginByCode(authCode, responseCallback)
            } else {
                // Every other code goes to ThirdPartyLogin.dispatchResultCode with login type 29,
                // which picks the matching responseCallback method.
                ThirdPartyLogin.dispatchResultCode(29,
                        response.code,
                        response.msg,
                        responseCallback)
            }
        }

        /**
         * Transport failures are passed on as a login failure with empty code and message, so
         * loginCallback requests a new QR code.
         */
        override fun onFailed(error: Any) {
            responseCallback.onFailed("", "")
            ErrorReporter.report("", error)
            ErrorReporter.reportError("",
                    error,
                    "weixin_callback.action")
        }
    }


    private fun pauseVoiceTips() {
        DebugLog.i(tag, "pauseVoiceTips")
        handler.removeCallbacks(voiceTipsTask)
        VoiceTtsController2.getInstance().stop()
    }

    /**
     * Waits 2 * 1000 = 2000 ms before speaking, and is skipped entirely when the fragment is not
     * resumed at call time.
     */
    private fun playVoiceTips() {
        if (isResumed()) {
            DebugLog.i(tag, "playVoiceTips")
            handler.postDelayed(voiceTipsTask, 2 * 1000)
        }
    }

    private val voiceTipsTask: Runnable = Runnable {
        speakScanTips()
    }

    override fun bindData() {
    }

    /**
     * Clearing all handler work cancels a pending voice prompt and any stale ticket-failure
     * messages before the new request. The refresh button spins until a code or a failure arrives.
     */
    private fun requestQrCode() {
        if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) return
        handler.removeCallbacksAndMessages(null)
        showRefreshAnimation()
        wxAuthUtil.getWXQrCode()
    }

    /**
     * Stores login type 29 in both ApiClient and the speaker config before sending pingbacks and
     * showing the success dialog.
     */
    private fun onLoginSuccess() {
        ApiClient.getInstance().setLoginType(29)
        SpeakerConfigUtils.setLatestLoginType(29)
        DebugLog.i(tag, "ThirdpartyLoginCallback # onSuccess")
        sendPingBackBlock(pingbackPage, "wechat_login_ok")
        ChildPingbackSender.sendPageBlockPingback("login", "wechat_login_success")
        if (activity != null) {
            LoginSuccessDialog.showLoginSuccess(activity)
        }
    }

    /**
     * Only the first tip text is enlarged, to 20 dip, and only on large screens.
     */
    override fun adapterLargeScreenUI() {
        super.adapterLargeScreenUI()
        if (ScreenUtils.isLargeScreen()) {
            val tipsView = mRootView.findViewById<TextView>(R.id.tips1)
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        }
    }

    private fun hideLoading() {
        hideLoadingBar()
    }

    /**
     * Stops the spin started by showRefreshAnimation and removes the button from the layout.
     */
    private fun hideRefreshButton() {
        refreshButton.clearAnimation()
        refreshButton.visibility = View.GONE
    }

    private fun showRefreshAnimation() {
        refreshButton.visibility = View.VISIBLE
        val refreshAnim = AnimationUtils.loadAnimation(activity, R.anim.vcode_refresh_anim)
        refreshButton.setAnimation(refreshAnim)
        refreshButton.startAnimation(refreshAnim)
    }

    private fun showFirstTips() {
        firstTipsView.visibility = View.VISIBLE
        statusTipsView.visibility = View.GONE
    }

    /**
     * Colours the characters at indices 2 and 3 of the tip string, since end index 4 is exclusive,
     * and hides the status line so only one tip line shows.
     */
    private fun showScanHint() {
        firstTipsView.visibility = View.VISIBLE
        val spannableString = SpannableString(getString(R.string.wx_qrcode_tips1))
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#0BBE06")),
            2,
            4,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        firstTipsView.text = spannableString
        statusTipsView.visibility = View.GONE
    }

    private fun showRefreshTip() {
        firstTipsView.visibility = View.VISIBLE
        firstTipsView.text = "请手动刷新二维码"
        statusTipsView.visibility = View.GONE
    }

    /**
     * Each tip helper shows either the first tip line or the status line, never both; this one
     * switches to the status line after a scan.
     */
    private fun showScannedStatus() {
        firstTipsView.visibility = View.GONE
        statusTipsView.text = "扫描成功, 请在手机上确认登录"
        statusTipsView.visibility = View.VISIBLE
    }

    private fun speakScanTips() {
        VoiceTtsController2.getInstance().speak("请使用微信扫码", null)
    }

    /**
     * Shows the mask only when the protocol box is unchecked; hidePrivacyMask hides it without
     * that check.
     */
    private fun showPrivacyMask() {
        if (protocolChecker.isUnchecked()) {
            protocolChecker.updateVisibility(privacyMask)
        }
    }

    private fun hidePrivacyMask() {
        protocolChecker.hideView(privacyMask)
    }
}
