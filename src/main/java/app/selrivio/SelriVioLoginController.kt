/*
 * Drives a one-button authorization login. bind looks up the button and logo, resizes them on
 * large screens and gates each tap on the protocol checker. A tap shows loading, registers an SDK
 * listener that removes itself after its first result, and then requests a token. A non-empty
 * token goes to loginWithToken, whose callbacks hide loading and then either record the success or
 * show a toast built by showAuthMessage. The token callback posts its dialog work to the root
 * view, while the login callbacks call the loading methods directly.
 */
package app.selrivio

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.account.LoginSuccessDialog
import app.account.dialog.SecondVerifyDialog
import app.dialog2.ToastHelper
import app.pingback2.ChildPingbackSender
import app.pingback2.SpeakerPingback
import app.protocol.ProtocolCheckHolder
import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import com.baidu.duershow.zentafen.model.payload.TokenResult
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginCallback
import login.ApiClient
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.R
import org.velreren.context.QyContext
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import java.lang.ref.WeakReference

/**
 * Logs in by asking the ZentaFen SDK for a token and handing it to ThirdPartyLogin; a tap does
 * nothing until the protocol box is checked.
 */
class SelriVioLoginController : BaseLoginController() {

    private val tag = "SelriVioLoginController"
    /**
     * Both views are assigned in bind, which throws a NullPointerException if the root view is
     * null or lacks either id.
     */
    private lateinit var mAuthButton: View
    private lateinit var mDuLogView:ImageView

    override fun bind(activity: WeakReference<Activity>, rootView: View?, protocolChecker: ProtocolCheckHolder, pageType: Int, rPage: String) {
        super.bind(activity, rootView, protocolChecker, pageType, rPage)
        mAuthButton = getRootView()?.findViewById<View>(R.id.auth_login_btn)!!
        mDuLogView = getRootView()?.findViewById<ImageView>(R.id.du_logo)!!
        // On large screens the logo gets a fixed 131 by 131 layout size, and the popup root loses
        // 10 from its top and bottom padding.
        if (ScreenUtils2.isLargeScreen()){
            var layout = mDuLogView.layoutParams
            layout?.width = 131
            layout?.height = 131
            val auth_root  = rootView?.findViewById<View>(R.id.du_auth_pop_root)
            // Elvis binds tighter than the comparison, so a missing root counts as padding 0 and
            // fails the test. For example, a top padding of 24 becomes 14.
            if(auth_root?.paddingTop?: 0 >10&&auth_root!=null){

                auth_root?.setPadding(auth_root.paddingLeft,auth_root.paddingTop - 10,auth_root.paddingRight, auth_root.paddingBottom - 10)
            }
        }
        // While the box is unchecked a tap only shows the tip. Once it is checked, every tap
        // starts a new token request.
        mAuthButton.setOnClickListener {
            if (protocolChecker?.isUnchecked() == true) {
                protocolChecker?.showProtocolTip()
                return@setOnClickListener
            }
            startSelriVio()

        }
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, after the base class has registered the listener again.
        val speakerPB2Statics = SpeakerPB2Statics().rpage(getRPage()).block("half_login_selrivio")
        SpeakerPingback.sendClickPingback(speakerPB2Statics)
    }

    override fun onPause() {
        // nothing to do
    }

    /**
     * For example, code "E1" with msg "bad" gives the prefix plus "E1-bad". A null code leaves
     * just the prefix plus the msg, and two nulls leave the prefix with its trailing space.
     */
    private fun showAuthMessage(code: String?, msg: String?) {
        // The non-null parts are joined with "-" after the fixed prefix.
        val message = "授权登录 " + listOfNotNull(code, msg).joinToString("-")
        ToastHelper.showTextToast(QyContext.getAppContext(), message)
    }

    private fun startSelriVio() {
        showLoadingMessage("小度账号授权中...")
        // The listener is registered before execute so that the result of requestToken reaches it.
        ZentaFenSdk.getInstance(QyContext.getAppContext()).registerDirectiveListener(object : SimpleDirectiveDelegate() {
            override fun onGetTokenResult(tokenResult: TokenResult?) {
                // Posted through the root view so the dialog work runs on that view's UI thread,
                // whatever thread delivers the token result.
                getRootView()?.post { hideLoading() }
                DebugLog.i(tag, "onGetTokenResult errorCode: " + tokenResult?.errorCode)
                // Removing itself after the first result keeps listeners from earlier taps from
                // stacking up and handling later results.
                ZentaFenSdk.getInstance(QyContext.getAppContext()).unregisterDirectiveListener(this)
                // With a missing or empty token the loading is only hidden; no toast and no login
                // follow.
                if (!StringUtils2.isEmptyString(tokenResult?.token)) {
                    // Queued after the posted hide, so the login dialog is a new one, created
                    // after the token dialog was dismissed.
                    getRootView()?.post { showLoadingMessage("登录中...") }
                    loginWithToken(tokenResult?.token!!)
                }
            }
        })
        ZentaFenSdk.getInstance(QyContext.getAppContext()).execute { zentaFenServiceProxy -> zentaFenServiceProxy.requestToken() }
    }

     /**
      * Only onSuccess completes the login here. onNewDevice, onMustVerifyPhone and onNewDeviceH5
      * just hide the loading and show no message.
      */
     fun loginWithToken(token: String) {
        ThirdPartyLogin.loginBySat(69, "", "", token, "","",
                object : ThirdPartyLoginCallback {
                    override fun beforeLogin() {
                        DebugLog.i(tag, "beforeLogin")
                        // If the earlier dialog is still open, showLoading reuses it, so this
                        // updates the text rather than opening a second dialog.
                        showLoadingMessage("登录中...")
                    }

                    override fun onSuccess() {
                        DebugLog.i(tag, "onSuccess")
                        hideLoading()
                        // This path goes to onLoginSuccess, not completeLogin, so onLoginSucceeded
                        // and the saved user ids are not run here.
                        onLoginSuccess()
                    }

                    override fun onShowRegisterDialog(code: String?, msg: String?) {
                        DebugLog.i(tag, "onShowRegisterDialog code: $code msg: $msg")
                        hideLoading()
                        showAuthMessage(code, msg)
                    }

                    override fun onNewDevice() {
                        DebugLog.i(tag, "onNewDevice")
                        hideLoading()
                    }

                    override fun onMustVerifyPhone() {
                        DebugLog.i(tag, "onMustVerifyPhone")
                        hideLoading()
                    }

                    override fun onProtect(msg: String?) {
                        DebugLog.i(tag, "onProtect msg: $msg")
                        hideLoading()
                        // onProtect has no code, so its toast is the prefix followed by the
                        // message alone.
                        showAuthMessage(null, msg)
                    }

                    override fun onFailed(code: String?, msg: String?) {
                        DebugLog.i(tag, "onFailed code: $code msg: $msg")
                        hideLoading()
                        showAuthMessage(code, msg)
                    }

                    override fun onLoginSecondVerify(code: String?, msg: String?) {
                        DebugLog.i(tag, "onLoginSecondVerify code: $code msg: $msg")
                        hideLoading()
                        showAuthMessage(code, msg)
                        // The toast above appears for every code. "P00950" then opens
                        // SecondVerifyDialog, whose completion runs completeLogin. "P00951" adds a
                        // second toast with the raw msg when it is non-empty. Any other code stops
                        // at the first toast.
                        if (code == "P00950") { //需要发引导
                            Log.i(tag, "登录并发引导")
                            SecondVerifyDialog.show(getActivityRef()?.get()) { completeLogin() }
                        } else if (code == "P00951") {
                            if (!TextUtils.isEmpty(msg))
                                ToastHelper.showTextToast(QyContext.getAppContext(), msg)
                        }
                    }

                    override fun onNewDeviceH5() {
                        DebugLog.i(tag, "onNewDeviceH5")
                        hideLoading()
                    }

                    override fun onRemoteSwitchOff(code: String?, msg: String?) {
                        DebugLog.i(tag, "onRemoteSwitchOff code: $code msg: $msg")
                        hideLoading()
                        showAuthMessage(code, msg)
                    }
                })
    }

    private fun onLoginSuccess() {
        // The same value is written to the shared client state and to the stored latest login
        // type.
        ApiClient.getInstance().loginState = 20
        SpeakerConfigUtils.setLatestLoginType(20)
        // Two separate pingbacks are sent, then the success dialog is shown with the current
        // Activity, which may be null after onDestroy.
        val speakerPB2Statics = SpeakerPB2Statics().rpage(getRPage()).block("selrivio_login_suc")
        SpeakerPingback.sendClickPingback(speakerPB2Statics)
        DebugLog.i(tag, "ThirdpartyLoginCallback # onSuccess")
        ChildPingbackSender.sendPageBlockPingback("login", "xiaodu_auth_login_success")
        LoginSuccessDialog.showLoginSuccess(getActivityRef()?.get())
    }

    override fun onLoginSucceeded() {
        // In this class this is reached through completeLogin from the second-verify dialog; it
        // sends its own success pingback.
        val pb2Statics = SpeakerPB2Statics().rpage(getRPage()).block("selrivio_success")
        SpeakerPingback.sendClickPingback(pb2Statics)
    }
}
