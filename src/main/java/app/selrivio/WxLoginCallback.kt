/*
 * Handles the HTTP response to the code login sent by WXLoginController.loginWithWxCode. Each
 * response is first recorded in VerifyStatistics and LoginTraceData. Code P01119 makes the
 * controller send the same auth code again, and any other code goes to
 * ThirdPartyLogin.dispatchResultCode along with the caller's ThirdPartyCallback. A transport
 * failure calls callback.onFailed before the exception is reported.
 */
package app.selrivio

import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin
import net.rentarex.RequestCallback
import passport.settings.ErrorReporter
import passport.trace.LoginPingback
import passport.trace.LoginTraceData
import passport.trace.VerifyStatistics

class WxLoginCallback(private val verifyStatistics: VerifyStatistics, private val code: String,
                      private val controller: WXLoginController, private val callback: ThirdPartyCallback) : RequestCallback<UserInfo.LoginResponse> {
    override fun onFailed(httpException: Any) {
        callback.onFailed("", "")
        ErrorReporter.report("", httpException)
        ErrorReporter.reportError("", httpException, "weixin_callback.action")
    }

    override fun onSuccess(response: UserInfo.LoginResponse) {
        verifyStatistics.recordResult(response.code, response.msg)
        LoginTraceData.getInstance().recordResult(response.code, response.msg, "weixin_callback.action")
        if ("P01119" == response.code) {
            LoginPingback.sendVerifyFailed("", code, response.msg)
            controller.loginWithWxCode(code, callback)
        } else {
            ThirdPartyLogin.dispatchResultCode(29, response.code, response.msg, callback)
        }
    }
}
