/*
 * Receives the result of the risk task submitted after code P00960. A new token goes back into the
 * controller's user-info update for the same uid, while failure or a further verify request shows
 * only the failure toast.
 */
package app.selrivio

import android.content.Context
import com.iqiyi.passportsdk.login.LoginManager
import org.velreren.android.video.ui.account.R
import org.velreren.context.QyContext
import app.verify.data.TaskRequest

class TokenLoginCallback(
    private val controller: NoValidateLoginController,
    private val uid: String?
) : TaskRequest.Callback {
    override fun onFailed(errorCode: String?, message: String?) {
        ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_no_validate_login_fail)
    }

    override fun onSuccess(token: String?) { //重新获取Token登录
        // A null token is ignored, and no toast is shown.
        token?.let {
            controller.onTokenUpdated(it, uid)
        }
    }

    override fun onNeedVerify(verifyToken: String?) { //风控二次校验
        // The verify token is stored on the login manager before the toast appears.
        LoginManager.getInstance().setAuthToken(verifyToken)
        ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_no_validate_login_fail)
    }
    class ToastHelper {
        companion object {
            fun showToast(context: Context?, resId: Int) {
                app.dialog2.ToastHelper.showResToast(context, resId)
            }
        }
    }
}
