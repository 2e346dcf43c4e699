/*
 * Runs one-tap login for accounts saved on the device. On resume it loads the stored accounts into
 * a horizontal NoValidateAdapter. Tapping one, once the protocol box is checked, sends its token
 * through loginByToken. A successful token login leads to updateUserInfo, which fetches the
 * account's data before showing the success dialog. A failed login branches into a second
 * verification, a verify task handled by TokenLoginCallback, or removal of the saved account
 * followed by a refresh broadcast.
 */
package com.iqiyi.pui.login.union

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.LoginSuccessDialog
import app.account.PassportBroadcast
import app.account.dialog.SecondVerifyDialog
import app.dialog2.ConfirmDialog
import app.passport.model.LoginInfoBean
import app.protocol.ProtocolCheckHolder
import app.verify.data.VerifyDataHolder
import login.ApiClient
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.R
import org.velreren.context.QyContext
import org.velreren.speaker.base.BaseFragment
import org.velreren.speaker.util.SpeakerConfigUtils
import passport.api.PassportSdk
import passport.settings.ErrorReporter
import passport.settings.PassportPrefs
import passport.settings.PassportUtils
import passport.trace.LoginPingback
import passport.trace.LoginStatisticsManager
import passport.trace.LoginTraceData
import decoration.SpaceItemDecoration as HorizontalSpacingDecoration
import passport4.NetworkCallback
import passport4.SimpleCallback
import com.iqiyi.passportsdk.PassportAccountManager
import com.iqiyi.passportsdk.utils.LoginUserStore
import com.iqiyi.psdk.base.db.PsdkSpHelper

class NoValidateLoginFragment : BaseFragment() {
    private val logTag = "et"
    private var accountRecyclerView: RecyclerView? = null
    override fun getContentLayoutId(): Int {
        return R.layout.union_login_novalidate_ui
    }

    private val pageName = "login_page"
    private val blockName = "quick_login_block"
    private var accountAdapter: NoValidateAdapter? = null
    /**
     * Snapshot from LoginUserStore, taken on each resume.
     */
    private var userInfoList: List<LoginInfoBean>? = null
    private var deleteDialog: ConfirmDialog? = null
    private var viewHelper: ProtocolCheckHolder? = null
    override fun bindData() {}
    override fun initView() {
        accountRecyclerView = mRootView.findViewById(R.id.switch_account_recycle)
        // Wraps the root view to read and flag the protocol agreement box, which bindValue checks
        // before any login.
        viewHelper = ProtocolCheckHolder(mRootView)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        accountAdapter = NoValidateAdapter()
        accountRecyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        accountRecyclerView?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        accountRecyclerView?.addItemDecoration(HorizontalSpacingDecoration(66, 0, 66, 0))
        accountRecyclerView?.adapter = accountAdapter
        // The adapter's loadImage callback opens the delete confirmation, and bindValue starts a
        // token login for the tapped account.
        accountAdapter?.setCallBack(object : UnionImageCallback {
            override fun loadImage(uid: String, deleteIcon: ImageView) {
                showDeleteConfirmDialog(uid, deleteIcon)
            }

            override fun bindValue(token: String, uid: String) {

                if (viewHelper?.isUnchecked() == true){
                    viewHelper?.showProtocolTip()
                    return
                }
                loginByToken(token, uid)
            }
        })
    }

    private fun showDeleteConfirmDialog(userId: String, deleteIcon: ImageView) {
        // The positive listener only hides the delete icon and keeps the account. The negative
        // listener deletes it.
        deleteDialog = ConfirmDialog.Builder()
            .setContent("是否删除该账号在当前设备的快速登录信息")
            .setNegativeText("确认")
            .setPositiveText("取消")
            .setPositiveListener { v: View ->
                deleteDialog?.dismiss()
                deleteIcon.visibility = View.GONE
            }
            .setNegativeListener { v: View ->
                removeQuickLoginUser(userId)
                deleteDialog?.dismiss()
            }
            .setDismissOnClick(true)
            .build(requireActivity())
        deleteDialog?.show()
    }

    private fun removeQuickLoginUser(userId: String) {
        // Removal clears the last logout data, drops the stored account, logs a login failure and
        // broadcasts the token-expired action. The adapter here is only refilled in onResume.
        clearLogoutInfo()
        LoginUserStore.removeUser(userId)
        LoginPingback.sendLoginFail(pageName)
        sendLoginRefreshBroadcast()
    }

    private fun loginByToken(token: String, uid: String) {
        // Without the service available, no pingback is started and no loading bar is shown.
        if (!PassportUtils.isServiceAvailable(PassportSdk.getAppContext())) {
            ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_net_err)
            return
        }

        LoginPingback.startLogin(pageName, "pnoverify")
        // The trace records the account id in its phone field.
        LoginTraceData.getInstance().encryptedPhone = uid
        showLoadingBar("登录中...")
        PassportAccountManager.loginByToken(token, object : NetworkCallback<String?> {
            override fun onFailed(code: String?, failMsg: String?) {
                if (isActivityNotExist()) {
                    return
                }
                hideLoadingBar()
                if (PassportUtils.isEmpty(code)) {
                    // An empty code is reported as a network error with a fixed code.
                    LoginStatisticsManager.getInstance().report(4, "NET001", "网络异常", "")
                } else {
                    LoginStatisticsManager.getInstance().report(4, code, failMsg, "")
                }
                // P00950 opens a second verification dialog whose completion clears the logout
                // data and shows the success dialog. P00960 submits the pending verify task, if
                // there is one, with a TokenLoginCallback that reports back to updateUserInfo. Any
                // other code removes the saved account and shows a failure toast.
                if ("P00950" == code) {
                    SecondVerifyDialog.show(
                        activity
                    ) {
                        clearLogoutInfo()
                        LoginSuccessDialog.showLoginSuccess(activity)
                    }
                } else if ("P00960" == code) {
                    val taskRequest = VerifyDataHolder.verifyType
                    taskRequest?.let {
                        ApiClient.getInstance().submitTask(it, TokenLoginCallback(this@NoValidateLoginFragment, uid))
                    }
                } else {
                    removeUserAndHideLoading(uid)
                    ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_no_validate_login_fail)
                }
                Log.i(logTag, "loginByToken onFailed: $code  failMsg: $failMsg")
            }

            override fun onSuccess(userId: String?) {
                updateUserInfo(userId, uid)
            }

            override fun onNetworkError(e: Throwable?) {
                // Unlike onFailed, a network error keeps the saved account.
                Log.i(logTag, "loginByToken onNetworkError: " + e?.message)
                if (isActivityNotExist()) {
                    return
                }
                hideLoadingBar()
                ErrorReporter.report(pageName, e, "loginBySwitchToken")
                ToastHelper.showToast(QyContext.getAppContext(),R.string.psdk_net_err)
            }
        })
    }

    private fun removeUserAndHideLoading(uid: String) {
        hideLoadingBar()
        removeQuickLoginUser(uid)
    }

    private fun sendLoginRefreshBroadcast() {
        // Sent only within this app's process through LocalBroadcastManager.
        val intent = Intent(PassportBroadcast.tokenExpiredAction)
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(intent)
    }

    /**
     * Called after a token login here and from TokenLoginCallback after a verify task. An empty
     * userId ends the attempt as a failure and broadcasts a refresh without removing the account.
     */
    internal fun updateUserInfo(userId: String?, uid: String, needCheckPwdProtect: Boolean = false) {
        if (PassportUtils.isEmpty(userId)) {
            hideLoadingBar()
            LoginPingback.sendLoginFail(pageName)
            sendLoginRefreshBroadcast()
            return
        }

        // Fetches the account's data for the new userId. Only after this succeeds is the login
        // treated as complete.
        PassportSdk.requestWithDefaults(userId, object : SimpleCallback {

            override fun onSuccess() {
                // isAdded is checked as well because this request can outlive the fragment even
                // while the activity remains.
                if (!isAdded || isActivityNotExist()) {
                    return
                }
                hideLoadingBar()
                if (DebugLog.isDebug()) {
                    ToastHelper.showToast(QyContext.getAppContext(),R.string.psdk_login_success)
                }
                SpeakerConfigUtils.setLatestLoginType(18)
                clearLogoutInfo()
                sendPingBackBlock(pageName, "quick_login_suc")
                LoginSuccessDialog.showLoginSuccess(activity)
            }

            override fun onFailed(code: String?, failMsg: String?) {
                Log.i(logTag, "updateUserInfo onFailed: $code  failMsg: $failMsg")
                if (!isAdded || isActivityNotExist()) {
                    return
                }
                hideLoadingBar()
                if (PassportUtils.isEmpty(code)) {
                    LoginStatisticsManager.getInstance().report(4, "NET001", "网络异常", "")
                } else {
                    LoginStatisticsManager.getInstance().report(4, code, failMsg, "")
                }
                // Handled like a rejected token: the saved account is removed and a refresh
                // broadcast is sent.
                ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_no_validate_login_fail)
                removeUserAndHideLoading(uid)
            }

            override fun onNetworkError() {
                Log.i(logTag, "updateUserInfo onNetworkError: ")
                if (!isAdded || isActivityNotExist()) {
                    return
                }
                hideLoadingBar()
                ToastHelper.showToast(QyContext.getAppContext(),R.string.psdk_net_err)
            }
        })
    }


    override fun onResume() {
        super.onResume()
        DebugLog.d(logTag, "onResume")
        sendPingBackBlock(pageName, blockName)
        // Reloading on every resume picks up accounts removed or added elsewhere. An empty list
        // leaves the adapter as it was.
        userInfoList = LoginUserStore.getUserList()
        accountAdapter?.updateList(userInfoList)
    }

    fun clearLogoutInfo() {
        // Reads the id of the last logged-out user from the shared preferences file. It then
        // blanks the saved logout user info and resets the checked flag in that user's own
        // preference file.
        val lastUid =
            PsdkSpHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences")
        PsdkSpHelper.putString(
            "LOGOUT_USER_INFO_LAST_SAVE",
            "",
            PassportPrefs.getSpNameForUser(lastUid)
        )
        PsdkSpHelper.putString(
            "LOGOUT_LAST_SAVE_CHECKED",
            "0",
            PassportPrefs.getSpNameForUser(lastUid)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a delete dialog that is still showing, so it does not outlive the fragment.
        deleteDialog?.dismiss()
    }

    object ToastHelper {
        /**
         * Forwards to the dialog library's resource toast.
         */
        fun showToast(mContext: Context, msg: Int) {
            app.dialog2.ToastHelper.showResToast(mContext, msg)
        }
    }
}
