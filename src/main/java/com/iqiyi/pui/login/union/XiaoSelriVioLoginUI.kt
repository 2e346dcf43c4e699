/*
 * Runs a login screen where one button, once the protocol checkbox is accepted, asks the ZentaFen
 * SDK for a token and then signs in with it through ThirdPartyLogin.loginBySat. Control runs from
 * onAuthLoginClick to startXiaoSelriVio, then the token listener, then loginWithToken, and then
 * into one of the ThirdPartyCallback methods, all of which hide the loading bar. Success goes
 * through onLoginSuccess and second-verify codes go through handleLoginCode. Several other
 * outcomes show a toast through showAuthError. protocolChecker is lateinit, so initView must run
 * before any click is handled.
 */
package com.iqiyi.pui.login.union

import app.account.LoginSuccessDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.baidu.duershow.zentafen.ZentaFenSdk
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy
import com.baidu.duershow.zentafen.model.payload.TokenResult
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin
import app.account.dialog.SecondVerifyDialog
import login.ApiClient
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.R
import org.velreren.context.QyContext
import org.velreren.speaker.base.BaseFragment
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.SpeakerStringUtils
import passport.settings.Logger2
import app.pingback2.ChildPingbackSender
import app.protocol.ProtocolCheckHolder

/**
 * Login page that gets a token from the XiaoDu ZentaFen service and then signs in with it through
 * ThirdPartyLogin.loginBySat.
 */
class XiaoSelriVioLoginUI : BaseFragment() {
    private var logTag = "XiaoSelriVioLoginUI"
    /**
     * pageName and blockName form the block pingback sent on each resume, and pageName also tags
     * the success pingback.
     */
    private var blockName = "xiaodu_auth_login_block"
    private var pageName = "login_page"

    /**
     * Assigned only in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var protocolChecker: ProtocolCheckHolder

    object ToastHelper {
        @JvmStatic
        fun showToast(context: Context?, msg: String?) {
            app.dialog2.ToastHelper.showTextToast(context, msg)
        }
    }

    private fun onAuthLoginClick(v: View) {
        DebugLog.i(logTag, "xiaodu auth login clicked")
        // While the protocol is unchecked, only the tip is shown and no token is requested.
        if (protocolChecker.isUnchecked()) {
            protocolChecker.showProtocolTip()
        } else {
            startXiaoSelriVio()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.union_login_duerauth_ui
    }

    override fun initView() {
        // Built from mRootView, so it can only be created once the layout exists, before the
        // button listener below can fire.
        protocolChecker = ProtocolCheckHolder(mRootView)

        mRootView.findViewById<View>(R.id.auth_login_btn).setOnClickListener {
            onAuthLoginClick(it)
        }
    }

    override fun bindData() {
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back to this page sends the block pingback again.
        sendPingBackBlock(pageName, blockName)
    }

    private fun handleLoginCode(code: String?, msg: String?) {
        // Only two codes are acted on. "P00950" opens the second-verify dialog, and passing it
        // runs the same success path as a direct login. "P00951" toasts msg. Any other code is
        // only logged.
        if (code == "P00950") {
            // Posted to the main looper so the dialog is built on the UI thread whichever thread
            // delivers the callback.
            Handler(Looper.getMainLooper()).post {
                SecondVerifyDialog.show(this.activity, object : SecondVerifyDialog.VerifyCallback {
                    override fun onVerifySuccess() {
                        onLoginSuccess()
                    }
                })
            }
            //登录并发引导
            Log.i("LoginByPhoneUI", "登录并发引导")
        } else if (code == "P00951") {
            ToastHelper.showToast(activity, msg)
        }
        Logger2.debug("LoginByPhoneUI", code, msg)
    }

    private fun onLoginSuccess() {
        // The same value, 20, is recorded both in ApiClient and in the speaker config.
        ApiClient.getInstance().setLoginType(20)
        SpeakerConfigUtils.setLatestLoginType(20)
        DebugLog.i(logTag, "ThirdpartyLoginCallback # onSuccess")
        sendPingBackBlock(
            pageName,
            "xiaodu_auth_login_ok"
        )
        ChildPingbackSender.sendPageBlockPingback("login", "xiaodu_auth_login_success")
        // The fragment may be detached by the time login finishes; the pingbacks above are still
        // sent but the dialog is skipped.
        if (activity != null) {
            LoginSuccessDialog.showLoginSuccess(
                activity
            )
        }
    }

    /**
     * Requests an auth token from XiaoDu, then logs in with it.
     */
    private fun startXiaoSelriVio() {
        showLoadingBar("小度账号授权中...")
        // The listener is registered before execute sends the request, so the token result has a
        // receiver; each click adds a new listener.
        ZentaFenSdk.getInstance(QyContext.getAppContext()).registerDirectiveListener(object : SimpleDirectiveDelegate() {
            override fun onGetTokenResult(payLoad: TokenResult?) {
                // The loading bar is changed through a post on the root view so the change runs on
                // the UI thread.
                mRootView.post {
                    hideLoadingBar()
                }

                DebugLog.i(logTag, "onGetTokenResult errorCode: ${payLoad?.errorCode}  token: ${payLoad?.token}")
                // Unregistering on the first result keeps this listener from firing again for a
                // token requested by a later click.
                ZentaFenSdk.getInstance(QyContext.getAppContext()).unregisterDirectiveListener(this)
                // With a null or empty token, the bar is hidden and nothing else happens; no error
                // is shown.
                if (!SpeakerStringUtils.isEmpty(payLoad?.token)) {
                    mRootView.post {
                        showLoadingBar("登录中...")
                    }
                    loginWithToken(payLoad?.token!!)
                }
            }
        })
        // execute hands a service proxy to the lambda, and the answer to requestToken comes back
        // in onGetTokenResult above.
        ZentaFenSdk.getInstance(QyContext.getAppContext()).execute { proxy ->
            requestToken(proxy)
        }
    }

    private fun requestToken(proxy: ZentaFenServiceProxy) {
        proxy.requestToken()
    }


    private fun showAuthError(code: String?, msg: String?) {
        // A null part is printed as "null"; for example code null and msg "m" give "授权登录 null-m",
        // and code "A1" with msg "m" gives "授权登录 A1-m".
        val text = "授权登录 " + listOf(code, msg).joinToString("-")
        app.dialog2.ToastHelper.showTextToast(QyContext.getAppContext(), text)
    }

    /**
     * login by token from XiaoDu authorization
     */
    fun loginWithToken(token: String) {
        // The token goes in as the fourth argument and the other string arguments are empty; the
        // result arrives through the callback methods below.
        ThirdPartyLogin.loginBySat(69, "", "", token, "", "", object : ThirdPartyCallback {
            override fun beforeLogin() {
                DebugLog.i(logTag, "beforeLogin")
                // Shows the bar again at login start; every callback below hides it.
                showLoadingBar("登录中...")
            }

            override fun onFailed(code: String, msg: String) {
                DebugLog.i(logTag, "onFailed code: $code msg: $msg")
                hideLoadingBar()
                showAuthError(code, msg)
            }

            override fun onLoginSecondVerify(code: String, msg: String) {
                DebugLog.i(logTag, "onLoginSecondVerify code: $code msg: $msg")
                hideLoadingBar()
                handleLoginCode(code, msg)
            }

            // This and the two new-device callbacks only hide the bar and show no message.
            override fun onMustVerifyPhone() {
                DebugLog.i(logTag, "onMustVerifyPhone")
                hideLoadingBar()
            }

            override fun onNewDevice() {
                DebugLog.i(logTag, "onNewDevice")
                hideLoadingBar()
            }

            override fun onNewDeviceH5() {
                DebugLog.i(logTag, "onNewDeviceH5")
                hideLoadingBar()
            }

            override fun onProtect(msg: String) {
                DebugLog.i(logTag, "onProtect msg: $msg")
                hideLoadingBar()
                // No code is available here, so the toast reads "授权登录 null-" followed by msg.
                showAuthError(null, msg)
            }

            override fun onRemoteSwitchOff(code: String, msg: String) {
                DebugLog.i(logTag, "onRemoteSwitchOff code: $code msg: $msg")
                hideLoadingBar()
                showAuthError(code, msg)
            }

            override fun onShowRegisterDialog(code: String, msg: String) {
                DebugLog.i(logTag, "onShowRegisterDialog code: $code msg: $msg")
                hideLoadingBar()
                showAuthError(code, msg)
            }

            override fun onSuccess() {
                DebugLog.i(logTag, "onSuccess")
                hideLoadingBar()
                onLoginSuccess()
            }

        })
    }
}
