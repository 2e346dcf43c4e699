/*
 * Receives the result of the verify task submitted after a P00960 token failure. A non-null user
 * id continues the login through the fragment's updateUserInfo. A failure or a further verify
 * request only shows a failure toast.
 */
package com.iqiyi.pui.login.union

import android.content.Context
import app.verify.data.TaskRequest
import com.iqiyi.passportsdk.login.LoginManager
import org.velreren.android.video.ui.account.R
import org.velreren.context.QyContext

class TokenLoginCallback(private val iLoginFragment: NoValidateLoginFragment,private val uid: String) : TaskRequest.Callback {

    override fun onFailed(code: String?, failMsg: String?) {
        ToastHelper.showToast(QyContext.getAppContext(),R.string.psdk_no_validate_login_fail)
    }

    override fun onNeedVerify(error: String?) {
        // The string passed as error is stored as the auth token before the toast is shown.
        LoginManager.getInstance().setAuthToken(error)
        ToastHelper.showToast(QyContext.getAppContext(),R.string.psdk_no_validate_login_fail)
    }

    override fun onSuccess(userId: String?) {
        userId?.let {
            iLoginFragment.updateUserInfo(userId, uid,true)
        }
    }


    object ToastHelper {
        fun showToast(mContext: Context, msg: Int) {
            app.dialog2.ToastHelper.showResToast(mContext, msg)
        }
    }
}
