/*
 * Runs an SMS login screen: it binds the phone and code inputs, checks the number with the server,
 * requests a code and then submits the six-digit code to log in. bind calls initAreaCode and then
 * initViews. A send goes sendSmsCode → LoginFacade.checkSmsLogin → requestSmsCode, and
 * sendCodeCallback reports the result. Its success sets pageAction and reveals the code input,
 * after which submitSmsCode → handleSmsSubmit → loginWithSmsCode → verifySmsCode → completeLogin
 * finish the login. Shared state is the phone number and area code captured at send time,
 * pageAction, and bLoginStateFlag, which chooses the page action sent with every request; a slider
 * check re-enters through onActivityResult with a token.
 */
package app.selrivio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.account.ProtocolPopupWindow
import app.account.dialog.PassportDialogs
import app.account.dialog.SecondVerifyDialog
import app.dialog2.ToastHelper
import app.login.sms.CountdownHandler
import facade.LoginFacade
import app.pingback2.ChildPingbackSender
import app.pingback2.SpeakerPingback
import app.protocol.LoginErrorMapper
import app.protocol.PhoneNumberHelper
import app.protocol.ProtocolCheckHolder
import ui.dialog.DialogHelper
import com.iqiyi.passportsdk.login.LoginManager
import java.lang.ref.WeakReference
import login.ApiClient
import login.LoginSession
import net.rentarex.RequestCallback
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.PhoneAccountActivity
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.util.PassportHelper
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import passport.api.PassportSdk
import passport.settings.LoginPrefs
import passport.settings.PassportUtils
import passport.verify.VerifyInfo
import passport4.AccountApi
import passport4.LoginCallback
import passport4.SimpleCallback
import passport4.SmsCallback
import ui.helper.PBUIHelper

/**
 * SMS 登录控制器
 */
class SmsLoginController : BaseLoginController(), CountdownHandler.CountdownListener, View.OnClickListener {
    /**
     * Send-code button; its label, size and enabled state are also driven by the countdown
     * callbacks.
     */
    private var btnGetSmsCode: TextView? = null
    private var deleteImage: ImageView? = null
    /**
     * Dialing prefix used by every request and by isPhoneValid; a saved region code, otherwise
     * "86" or "886".
     */
    private var areaCode: String? = null
    private var areaName: String? = null
    private var inspectFlag = false
    private var etPhone: EditText? = null
    private val tag = "SMSLoginController"
    /**
     * Phone number captured when a code is requested; reused by requestSmsCodeSilently and
     * loginWithSmsCode rather than re-reading the field.
     */
    private var phoneNumber: String? = null
    /**
     * Stays 0 until a code is sent successfully, so handleSmsSubmit rejects a submit made before
     * that; then 1 or 4 from resolvePageAction.
     */
    private var pageAction = 0
    private var tvSnsCodeCommit: TextView? = null
    private var etSnsCode: EditText? = null
    /**
     * Six-character code copied from etSnsCode by submitSmsCode just before loginWithSmsCode sends
     * it.
     */
    private var snsCode: String? = null
    private var errorMsg: TextView? = null
    /**
     * Created with this controller as its listener, so countdown progress comes back through
     * onCountdownTick and onCountdownFinished.
     */
    private val mHandler = CountdownHandler(this)
    /**
     * True when checkSmsLogin reported no phone for the number; resolvePageAction then yields 1
     * instead of the default 4.
     */
    private var bLoginStateFlag = false
    /**
     * Block name attached to the click pingback of the send button in onClick.
     */
    private val blockName = "phone_login_block"

    /**
     * Restores the button after the countdown and replaces its click listener, so from now on the
     * button no longer reaches onClick.
     */
    override fun onCountdownFinished() {
        btnGetSmsCode?.let { button ->
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            button.setText(R.string.psdk_sms_code_resend)
            button.isEnabled = true
            button.setOnClickListener { view: View? ->
                val phoneInput: String = this@SmsLoginController.readPhoneInput()
                SpeakerPingback.sendShowPingback(
                    SpeakerPB2Statics()
                        .rpage(rPage)
                        .rseat("click_getsms"), false
                )
                // When the field still holds the number the last code went to, the code is re-sent
                // for that number without another checkSmsLogin. Any other input goes through the
                // full sendSmsCode path.
                if (!StringUtils2.isEmptyString(phoneInput) && phoneInput == this@SmsLoginController.phoneNumber) {
                    this@SmsLoginController.requestSmsCodeSilently()
                } else {
                    this@SmsLoginController.sendSmsCode()
                }
            }
        }
    }

    /**
     * Only the send-code button is toggled here; the code-commit button is handled separately.
     */
    private fun setSubmitEnabled(enabled: Boolean) {
        btnGetSmsCode?.isEnabled = enabled
    }

    /**
     * Acts only when the message is visible, and clears its text so a stale message cannot
     * reappear when it is shown again.
     */
    private fun hideErrorMsg() {
        errorMsg?.takeIf { it.visibility == View.VISIBLE }?.let {
            it.visibility = View.GONE
            it.text = ""
        }
    }

    /**
     * Prefers the last saved region only when both its code and name are non-empty. Otherwise it
     * falls back to Taiwan ("886") or mainland ("86") according to the account API's mode. The
     * name stays null if the activity is gone.
     */
    private fun initAreaCode() {
        val region: String? = LoginPrefs.getLastRegionCode()
        val regionName: String? = LoginPrefs.getLastRegionName()
        if (!PassportUtils.isEmpty(region) && !PassportUtils.isEmpty(regionName)) {
            this.areaCode = region
            this.areaName = regionName
        } else {
            val isTaiwan = PassportSdk.getAccountApi().isTaiwanMode()
            val activity: Activity? = activityRef?.get()
            this.areaName = if (isTaiwan) {
                activity?.getString(R.string.psdk_phone_my_setting_region_taiwan)
            } else {
                activity?.getString(R.string.psdk_phone_my_setting_region_mainland)
            }
            this.areaCode = if (isTaiwan) "886" else "86"
        }
    }

    /**
     * Shared result handler for every send-code request, both the plain and the token variants.
     * Each callback returns early once the activity is finished so no UI is touched.
     */
    private val sendCodeCallback: LoginCallback = object : LoginCallback {
        // Treated as the send limit being reached: re-enables the button and shows the over-limit
        // toast.
        override fun onResponse(code: String, msg: String) {
            if (isActivityFinished()) return
            setSubmitEnabled(true)
            dismissLoading()
            val statics: SpeakerPB2Statics =
                SpeakerPB2Statics().rpage(rPage).block("psprt_P00174")
            SpeakerPingback.sendClickPingback(statics)
            ToastHelper.showResToast(activityRef?.get(), R.string.psdk_sms_over_limit_tips)
            if ("VerificationPhoneEntranceUI" == getPageName()) {
                SpeakerPingback.sendClickPingback(
                    SpeakerPB2Statics().rpage(rPage).block("ver_smstop")
                )
            }
        }

        // Treated as a timeout: re-enables the button and shows the network-failure toast.
        override fun onData(data: Any) {
            if (isActivityFinished()) return
            setSubmitEnabled(true)
            dismissLoading()
            val statics: SpeakerPB2Statics =
                SpeakerPB2Statics().rpage(rPage).block("psprt_timeout")
            SpeakerPingback.sendClickPingback(statics)
            ToastHelper.showResToast(activityRef?.get(), R.string.psdk_tips_network_fail_and_try)
        }

        // Known codes get their own dialog or message and return; any other code falls through to
        // the generic error dialog at the end.
        override fun onFailed(code: String, failMsg: String) {
            if (isActivityFinished()) return
            btnGetSmsCode!!.isEnabled = true
            dismissLoading()
            when (code) {
                "P00159" -> {
                    SpeakerPingback.sendClickPingback(
                        SpeakerPB2Statics().rpage(rPage).block("risklevel3")
                    )
                    PassportDialogs.showErrorDialog(
                        activityRef?.get(),
                        "当前环境存在风险，无法使用短信登录\n请尝试扫码登录",
                        null,
                        rPage
                    )
                    return
                }

                "P00223" -> {
                    // At verify level 3 only an error is shown. Any other level opens the slider
                    // check, whose result returns through onActivityResult under requestCodeVerify
                    // with a token.
                    val verifyInfo: VerifyInfo = LoginManager.getInstance().getVerifyInfo()
                    if (verifyInfo.level == 3) {
                        PassportDialogs.showErrorDialog(
                            activityRef?.get(),
                            failMsg,
                            code,
                            rPage
                        )
                        return
                    }
                    PassportHelper.toSlideInspectionEx(
                        activityRef?.get(),
                        null,
                        requestCodeVerify,
                        verifyInfo.token,
                        LoginErrorMapper.mapErrorCode(
                            getDefaultPageAction()
                        )
                    )
                    return
                }

                "P00402" -> {
                    // P00402 is shown inline under the inputs rather than in a dialog.
                    showErrorMsg(true, failMsg)
                    return
                }

                "P00421" -> {
                    PassportDialogs.showConfirmDialog(
                        activityRef?.get(),
                        failMsg,
                        activityRef?.get()?.getString(R.string.psdk_btn_OK)
                    ) {
                        SpeakerPingback.sendShowPingback(
                            SpeakerPB2Statics().rpage(rPage).rseat("psprt_P00421_1/1"),
                            false
                        )
                    }
                    SpeakerPingback.sendClickPingback(
                        SpeakerPB2Statics().rpage(rPage).block("ver_versmstop")
                    )
                    return
                }

                "P00422" -> {
                    PassportDialogs.showConfirmDialog(
                        activityRef?.get(),
                        failMsg,
                        activityRef?.get()?.getString(R.string.psdk_btn_OK)
                    ) {
                        SpeakerPingback.sendShowPingback(
                            SpeakerPB2Statics().rpage(rPage).rseat("psprt_P00422_1/1"),
                            false
                        )
                    }
                    SpeakerPingback.sendClickPingback(
                        SpeakerPB2Statics().rpage(rPage).block("ver_vercounttop")
                    )
                    return
                }
            }
            PassportDialogs.showErrorDialog(activityRef?.get(), failMsg, code, rPage)
        }

        // Records the page action used for the later code submit, then picks the next view by page
        // name. getPageName returns "LoginBySMSUI", so showSmsInput is the branch taken.
        override fun onSuccess() {
            if (isActivityFinished()) return
            dismissLoading()
            setSubmitEnabled(true)
            ToastHelper.showResToast(activityRef?.get(), R.string.psdk_phone_email_register_vcodesuccess)
            ChildPingbackSender.sendPageBlockPingback("half_screen_login", "code_send")
            val extras: Bundle = Bundle()
            extras.putString("phoneNumber", phoneNumber)
            extras.putString("areaCode", areaCode)
            extras.putBoolean("KEY_INSPECT_FLAG", inspectFlag)
            extras.putBoolean("isBaseLine", checkBaseLine())
            extras.putBoolean("isMdeviceChangePhone", checkMdeviceChangePhone())
            // This is the only place pageAction is assigned, so the code field is accepted only
            // after a successful send.
            pageAction = resolvePageAction()
            extras.putInt("page_action_vcode", pageAction)
            LoginManager.getInstance().setSmsLoginFlag(false)
            when (getPageName()) {
                "PhoneVerifyPhoneNum" -> {
                    jumpToPhoneAccount()
                    return
                }

                "LoginBySMSUI" -> {
                    showSmsInput()
                    return
                }

                else -> {
                    jumpToPhoneAccount()
                    return
                }
            }
        }
    }

    private fun checkBaseLine(): Boolean {
        return false
    }

    private fun checkMdeviceChangePhone(): Boolean {
        return false
    }

    private fun getDefaultPageAction(): Int {
        return 4
    }

    private fun getPageName(): String {
        return "LoginBySMSUI"
    }

    /**
     * Returns the field text, except when the field shows the masked form of the session value.
     */
    private fun readPhoneInput(): String {
        val input = etPhone?.text.toString()
        val region = LoginSession.getInstance().getRegion()
        // 输入框显示的是打码号码时，返回保存的完整号码
        if (!PassportUtils.isEmpty(input) && input.contains("*") &&
            PBUIHelper.getFormatNumber("", region, "****") == input
        ) {
            return region
        }
        return input
    }

    /**
     * Example: checkSmsLogin found no phone, so the flag is true and this gives 1; otherwise it
     * gives getDefaultPageAction(), 4.
     */
    private fun resolvePageAction(): Int {
        return if (bLoginStateFlag) 1 else getDefaultPageAction()
    }

    /**
     * The mapped form of the page action is what every SMS request and the login call send to the
     * server.
     */
    private fun resolvePageActionCode(): Int {
        return LoginErrorMapper.mapErrorCode(resolvePageAction())
    }

    /**
     * Used when the protocol popup's second listener fires after checkSmsLogin found no phone; it
     * skips the check and requests the code with a loading message.
     */
    private fun resetAndSendCode() {
        setSubmitEnabled(false)
        requestSmsCode(true)
    }

    /**
     * Re-reads the phone field so phoneNumber always matches the number the code is sent to.
     * showLoading is false when sendSmsCode already put up a loading message.
     */
    private fun requestSmsCode(showLoading: Boolean) {
        PBUIHelper.hideSoftkeyboard(activityRef?.get())
        if (showLoading) {
            activityRef?.get()?.let { activity ->
                showLoadingMessage(activity.getString(R.string.psdk_loading_wait))
            }
        }
        phoneNumber = readPhoneInput()
        AccountApi.getInstance().requestSmsCode(
            resolvePageActionCode(),
            phoneNumber,
            areaCode,
            sendCodeCallback
        )
    }

    /**
     * Unlike requestSmsCode, this does not hide the keyboard or re-read the field; it reuses
     * phoneNumber from the previous send.
     */
    private fun requestSmsCodeSilently() {
        activityRef?.get()?.let { activity ->
            showLoadingMessage(activity.getString(R.string.psdk_loading_wait))
        }
        AccountApi.getInstance().requestSmsCode(
            resolvePageActionCode(),
            phoneNumber,
            areaCode,
            sendCodeCallback
        )
    }

    /**
     * Example: a six-digit code entered before any code was sent leaves pageAction at 0, so the
     * loading message is dismissed and the "get a code first" error is shown.
     */
    private fun handleSmsSubmit(action: Int) {
        when (action) {
            1, 4, 5 -> loginWithSmsCode()
            else -> {
                dismissLoading()
                showErrorMsg(true, "请先获取验证码")
            }
        }
    }

    /**
     * Must run after initAreaCode, because updateSubmitButton below validates the phone length
     * against areaCode.
     */
    private fun initViews() {
        btnGetSmsCode = rootView?.findViewById(R.id.tv_submit)
        deleteImage = rootView?.findViewById(R.id.img_delete_t)
        etPhone = rootView?.findViewById(R.id.et_phone)
        errorMsg = rootView?.findViewById(R.id.error_msg)
        tvSnsCodeCommit = rootView?.findViewById(R.id.sns_code_commit)
        etSnsCode = rootView?.findViewById(R.id.sns_code)

        // Send from the keyboard works only while the button is enabled. Returning false leaves
        // the action unconsumed so the default editor handling still runs.
        etPhone?.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    if (btnGetSmsCode!!.isEnabled) {
                        this@SmsLoginController.sendSmsCode()
                    }
                    false
                }
                else -> false
            }
        }

        // Clearing the text fires the phone watcher, which disables the button and hides any
        // error.
        deleteImage?.setOnClickListener { view: View? ->
            this@SmsLoginController.etPhone!!.setText(null as CharSequence?)
        }

        btnGetSmsCode?.setOnClickListener(this)
        tvSnsCodeCommit?.setOnClickListener(this)
        tvSnsCodeCommit?.isEnabled = false

        val initialPhone = PhoneNumberHelper.getDisplayPhone()
        // The initial text is set before the watcher is added, so prefilling does not overwrite
        // the session value or reset the bound flag.
        etPhone?.setText(initialPhone)
        updateSubmitButton()

        etPhone?.setSelection(etPhone?.text?.length ?: 0)
        etPhone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                DebugLog.i("LoginBySMSUI", "et_phone beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Masked text containing "*" is not written to the session, so readPhoneInput can
                // still map the masked display to the session value; a typed unmasked number
                // replaces it.
                PhoneNumberHelper.phoneNumber = s.toString()
                updateSubmitButton()
                hideErrorMsg()
                if (!s.toString().contains("*")) {
                    LoginSession.getInstance().setRegion(s.toString())
                    LoginSession.getInstance().setPhoneBoundFlag(false)
                }
            }
        })

        etSnsCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                hideErrorMsg()
                // Reaching six characters enables commit and submits automatically unless the
                // protocol box is unchecked, in which case only the protocol tip is shown.
                if (s.length == 6) {
                    tvSnsCodeCommit?.isEnabled = true
                    PBUIHelper.hideSoftkeyboard(activityRef?.get())
                    if (protocolChecker?.isUnchecked() == true) {
                        protocolChecker?.showProtocolTip()
                    } else {
                        submitSmsCode()
                    }
                }
            }
        })

        etPhone?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            etPhone?.isSelected = hasFocus
            if (hasFocus) {
                hideErrorMsg()
            }
        }

        etSnsCode?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                hideErrorMsg()
            }
        }

        etPhone?.setOnClickListener {
            SpeakerPingback.sendShowPingback(
                SpeakerPB2Statics().rpage(rPage).rseat("click_phone"),
                false
            )
        }

        etSnsCode?.setOnClickListener {
            SpeakerPingback.sendShowPingback(
                SpeakerPB2Statics().rpage(rPage).rseat("click_snscode_edit"),
                false
            )
        }
    }

    /**
     * Called on every phone edit, so the button tracks isPhoneValid as the user types.
     */
    private fun updateSubmitButton() {
        btnGetSmsCode?.isEnabled = isPhoneValid()
    }

    /**
     * Example: area "86" with "13800001111" (11 digits) is valid, and area "886" needs exactly 10
     * characters. Any other area only requires non-empty input.
     */
    private fun isPhoneValid(): Boolean {
        if ("86" == areaCode) {
            val phone = readPhoneInput()
            return phone?.length == 11
        }
        if ("886" == areaCode) {
            val phone = readPhoneInput()
            return phone?.length == 10
        }
        val phone = readPhoneInput()
        return phone == null || phone.length != 0
    }

    /**
     * Hands off to PhoneAccountActivity and finishes the current activity, so this controller's
     * screen does not stay in the back stack.
     */
    private fun jumpToPhoneAccount() {
        activityRef?.get()?.let { activity ->
            val intent = Intent()
            intent.setClassName(activity, PhoneAccountActivity::class.java.name)
            intent.putExtra("actionid", 36)
            intent.putExtra("loginType", -1)
            intent.putExtra("toastLoginFailed", false)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * Sends the stored area code, phone number and code. A successful response carries an auth
     * cookie and an account-changed flag that verifySmsCode uses to finish the login.
     */
    private fun loginWithSmsCode() {
        ApiClient.getInstance().loginWithSmsCode(
            resolvePageActionCode(),
            areaCode,
            phoneNumber,
            snsCode,
            object : SmsCallback {
                override fun onCodeSent(authcookie: String, accountChanged: Boolean) {
                    if (isActivityFinished()) return
                    ChildPingbackSender.sendPageBlockPingback("half_screen_login", "phone_login_success")
                    verifySmsCode(authcookie, accountChanged)
                }

                override fun onFailed(code: String, failMsg: String) {
                    if (isActivityFinished()) return
                    dismissLoading()
                    // After a failed login the countdown handler gets message 2, as it does on
                    // every failure path of login and verification.
                    mHandler.sendEmptyMessage(2)
                    // Example: code "P00182" with a non-empty message shows an info dialog.
                    // "P00950" opens the second-verify dialog, whose completion finishes the
                    // login. Anything else clears the code input and shows the message inline.
                    if (TextUtils.isEmpty(failMsg) || "P00182" != code) {
                        if (code == "P00950") {
                            Log.i("LoginByPhoneUI", "登录并发引导")
                            SecondVerifyDialog.show(activityRef?.get()) {
                                completeLogin()
                            }
                        } else {
                            resetSmsInput(failMsg, null)
                        }
                    } else {
                        DialogHelper.showInfoDialogSimple(activityRef?.get(), failMsg, null)
                    }
                }

                override fun onNetworkError() {
                    if (isActivityFinished()) return
                    dismissLoading()
                    mHandler.sendEmptyMessage(2)
                    resetSmsInput(
                        activityRef?.get()?.getString(R.string.psdk_tips_network_fail_and_try),
                        null
                    )
                }
            },
            ""
        )
    }

    /**
     * Runs after a successful send: it focuses the code field and shows the keyboard after 500 ms,
     * posted to the field so the focus change is applied first.
     */
    private fun showSmsInput() {
        dismissLoading()
        // Message 1 goes to the countdown handler whenever a code was just sent.
        mHandler.sendEmptyMessage(1)
        etSnsCode!!.isFocusable = true
        etSnsCode!!.requestFocusFromTouch()
        etSnsCode!!.postDelayed({
            PBUIHelper.showSoftKeyboard(etSnsCode, activityRef?.get())
        }, 500L)
        SpeakerPingback.sendClickPingback(
            SpeakerPB2Statics().rpage(rPage).block("getting_sms_success")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * While counting down, the button shows the remaining seconds at 13dp and stays disabled;
     * onCountdownFinished restores 18dp.
     */
    override fun onCountdownTick(seconds: Int) {
        btnGetSmsCode?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            val text: String? = activityRef?.get()?.getString(
                R.string.psdk_sns_code_remain_counter,
                seconds
            )
            it.text = text
            it.isEnabled = false
        }
    }

    /**
     * Both buttons route here until onCountdownFinished gives the send button its own listener.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.sns_code_commit -> {
                // An unchecked protocol box blocks the code submit and shows the tip instead; this
                // matches the auto-submit in the code watcher.
                if (protocolChecker?.isUnchecked() == true) {
                    protocolChecker?.showProtocolTip()
                } else {
                    submitSmsCode()
                }
            }
            R.id.tv_submit -> {
                SpeakerPingback.sendShowPingback(
                    SpeakerPB2Statics()
                        .rpage(rPage)
                        .block(blockName)
                        .rseat("click_getsms"), false
                )
                hideErrorMsg()
                sendSmsCode()
                ChildPingbackSender.sendPageBlockSeatPingback("half_screen_login", "code_button", "code_button")
            }
        }
    }

    override fun onPause() {}

    override fun onResume() {
        super.onResume()
        ChildPingbackSender.sendPageBlockPingback("half_screen_login", "login_phone")
        SpeakerPingback.sendClickPingback(
            SpeakerPB2Statics().rpage(rPage).block("half_login_sms")
        )
    }

    override fun onLoginSucceeded() {
        SpeakerPingback.sendClickPingback(
            SpeakerPB2Statics().rpage(rPage).block("phone_success")
        )
    }

    override fun bind(
        activityRef: WeakReference<Activity>,
        rootView: View?,
        protocolChecker: ProtocolCheckHolder,
        requestCodeBase: Int,
        rPage: String
    ) {
        // The base binding must run first, because initAreaCode and initViews read activityRef and
        // rootView from it.
        super.bind(activityRef, rootView, protocolChecker, requestCodeBase, rPage)
        initAreaCode()
        initViews()
    }

    override fun onProtocolResult(accepted: Boolean) {}

    /**
     * Success from the login or slider-verify activity re-requests the code with the returned
     * "token" extra. The result goes through sendCodeCallback like a normal send.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if ((requestCode == requestCodeLogin || requestCode == requestCodeVerify) &&
            resultCode == Activity.RESULT_OK
        ) {
            activityRef?.get()?.let { activity ->
                showLoadingMessage(activity.getString(R.string.psdk_loading_wait))
            } ?: run {
                showLoadingMessage("")
            }
            // The phone is re-read because the field may have changed while the other activity was
            // on top.
            phoneNumber = readPhoneInput()
            val token = data?.getStringExtra("token")
            AccountApi.getInstance().requestSmsCodeWithToken(
                resolvePageActionCode(),
                phoneNumber,
                areaCode,
                token,
                sendCodeCallback
            )
        }
    }

    /**
     * Full send path: the number is first checked with LoginFacade.checkSmsLogin. The button stays
     * disabled and a loading message stays up until one of the callbacks settles the result.
     */
    private fun sendSmsCode() {
        PBUIHelper.hideSoftkeyboard(activityRef?.get())
        LoginPrefs.setIntentToLogin("LoginBySMSUI")
        setSubmitEnabled(false)
        phoneNumber = readPhoneInput()
        activityRef?.get()?.let { activity ->
            showLoadingMessage(activity.getString(R.string.psdk_loading_wait))
        } ?: run {
            showLoadingMessage("")
        }
        LoginFacade.checkSmsLogin(areaCode, phoneNumber, object : RequestCallback<Boolean> {
            // A known number requests the code at once, reusing the loading message already shown.
            // An unknown number sets the flag so later requests use page action 1, then shows the
            // protocol popup.
            override fun onSuccess(hasPhone: Boolean) {
                if (isActivityFinished()) return
                if (hasPhone) {
                    this@SmsLoginController.requestSmsCode(false)
                    this@SmsLoginController.setLoginStateFlag(false)
                } else {
                    this@SmsLoginController.setLoginStateFlag(true)
                    dismissLoading()
                    showProtocolDialog(
                        activityRef?.get(),
                        {
                            // The first listener, passed as confirmListener, only re-enables the
                            // send button. The second, passed as cancelListener, goes on to send
                            // the code.
                            setSubmitEnabled(true)
                        },
                        {
                            this@SmsLoginController.resetAndSendCode()
                        }
                    )
                }
            }

            override fun onFailed(failInfo: Any) {
                if (isActivityFinished()) return
                setSubmitEnabled(true)
                // A string failure of "P00159" still requests the code, and the risk case is then
                // handled by sendCodeCallback. Any other string is shown in a dialog, and a
                // non-string failure counts as a network error.
                val isStringError = failInfo is String
                if (isStringError) {
                    if ("P00159" == failInfo) {
                        this@SmsLoginController.requestSmsCode(false)
                    } else {
                        dismissLoading()
                        DialogHelper.showInfoDialog(activityRef?.get(), failInfo as String?, null)
                    }
                } else {
                    dismissLoading()
                    ToastHelper.showResToast(
                        activityRef?.get(),
                        R.string.psdk_tips_network_fail_and_try
                    )
                }
            }
        })
    }

    protected fun setLoginStateFlag(loginStateFlag: Boolean) {
        bLoginStateFlag = loginStateFlag
    }

    /**
     * Ignores anything that is not exactly six characters. Otherwise it stores the code, shows
     * loading, and hands the submit to handleSmsSubmit with the pageAction recorded when the code
     * was sent.
     */
    fun submitSmsCode() {
        val input = etSnsCode!!.text.toString()
        if (!StringUtils2.isEmptyString(input) && input.length == 6) {
            snsCode = input
            activityRef?.get()?.let { activity -> showLoadingMessage(activity.getString(R.string.psdk_loading_wait)) }
            handleSmsSubmit(pageAction)
        }
    }

    /**
     * The code parameter is not used; confirming the dialog clears the code field.
     */
    fun showErrorDialog(msg: String?, code: String?) {
        PassportDialogs.showConfirmDialog(
            activityRef?.get(),
            msg,
            activityRef?.get()?.getString(R.string.psdk_btn_OK)
        ) { etSnsCode!!.setText("") }
    }

    /**
     * The field is cleared before the message is shown, because clearing fires the code watcher's
     * hideErrorMsg, which would otherwise hide the new message. msg must be non-null.
     */
    fun resetSmsInput(msg: String?, code: String?) {
        etSnsCode!!.setText("")
        tvSnsCodeCommit!!.isEnabled = false
        showErrorMsg(true, msg!!)
    }

    /**
     * Two fixed messages, the code-mismatch text and the bad-phone-format text, also send their
     * own pingbacks when shown.
     */
    fun showErrorMsg(show: Boolean, message: String) {
        if (show) {
            errorMsg?.visibility = View.VISIBLE
            errorMsg?.text = message
            if ("验证码不匹配" == message) {
                ChildPingbackSender.sendPageBlockPingback("half_screen_login", "wrong_sms")
                SpeakerPingback.sendClickPingback(
                    SpeakerPB2Statics().rpage(rPage).block("wrong_sms")
                )
            }
            if ("手机号格式错误" == message) {
                ChildPingbackSender.sendPageBlockPingback("half_screen_login", "wrong_phone")
                SpeakerPingback.sendClickPingback(
                    SpeakerPB2Statics().rpage(rPage).block("wrong_phone")
                )
            }
        } else {
            hideErrorMsg()
        }
    }

    /**
     * The popup is built on the activity held by activityRef, and nothing is shown if that
     * activity is gone. Any pending ApiClient callback is cleared before it opens.
     */
    fun showProtocolDialog(
        activity: Activity?,
        confirmListener: View.OnClickListener,
        cancelListener: View.OnClickListener
    ) {
        activityRef?.get()?.let { activity ->
            ApiClient.getInstance().setPendingCallback(null)
            ProtocolPopupWindow(
                activity,
                activity.getString(R.string.psdk_rigister_protocol_and_private),
                activity.getString(R.string.psdk_register_protocol),
                activity.getString(R.string.psdk_register_protocol_tips),
                confirmListener,
                cancelListener
            ).show()
        }
    }

    /**
     * token is the auth cookie from loginWithSmsCode, and bol is its account-changed flag.
     * Failures dismiss loading, message the countdown handler and show a dialog that clears the
     * code field.
     */
    private fun verifySmsCode(token: String, bol: Boolean) {
        PassportSdk.requestWithDefaults(token, object : SimpleCallback {

            override fun onSuccess() {
                // Page actions 1, 4 and 5 record this screen as the last login way. Only 1 and 4
                // set login type 12 and call completeLogin.
                if (pageAction == 4 || pageAction == 5) {
                    LoginPrefs.setLastLoginWay("LoginBySMSUI")
                }
                if (pageAction == 1) {
                    LoginPrefs.setLastLoginWay("LoginBySMSUI")
                }
                if (pageAction == 1 || pageAction == 4) {
                    ApiClient.getInstance().setLoginType(12)
                    SpeakerConfigUtils.setLatestLoginType(12)
                }
                if (!isActivityFinished()) {
                    dismissLoading()
                    if (pageAction == 1 || pageAction == 4) {
                        completeLogin()
                    }
                    // Example: page action 1 (number unknown to checkSmsLogin) with the
                    // account-changed flag set also shows the success toast and finishes the
                    // activity.
                    if (pageAction == 1 && bol) {
                        PBUIHelper.hideSoftkeyboard(activityRef?.get())
                        ToastHelper.showTextToast(
                            activityRef?.get(),
                            activityRef?.get()?.getString(R.string.psdk_phone_my_account_reg_success)
                        )
                        activityRef?.get()?.finish()
                    }
                }
            }

            override fun onFailed(code: String, failMsg: String) {
                if (isActivityFinished()) return
                dismissLoading()
                mHandler.sendEmptyMessage(2)
                showErrorDialog(failMsg, code)
            }

            override fun onNetworkError() {
                if (isActivityFinished()) return
                dismissLoading()
                mHandler.sendEmptyMessage(2)
                showErrorDialog(
                    activityRef?.get()?.getString(R.string.psdk_tips_network_fail_and_try),
                    null
                )
            }
        })
    }
}
