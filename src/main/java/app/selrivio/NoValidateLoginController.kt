/*
 * Drives a quick-login panel that lists up to two saved accounts and logs in with the tapped
 * account's stored token. bind and onHide load the accounts and fill two rows. A row tap runs
 * loginByToken, whose success passes the new token through onTokenUpdated to updateUserInfo.
 * Failure code P00950 opens a second-verify dialog, P00960 submits a risk task whose
 * TokenLoginCallback re-enters onTokenUpdated, and other codes fall back to saveAccount.
 */
package app.selrivio

import app.passport.model.LoginInfoBean
import app.account.LoginSuccessDialog
import app.account.PassportBroadcast
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.iqiyi.passportsdk.PassportAccountManager
import com.iqiyi.psdk.base.db.PsdkSpHelper
import app.dialog2.ConfirmDialog
import passport.trace.LoginPingback
import passport.trace.LoginStatisticsManager
import passport.trace.LoginTraceData
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import passport.api.PassportSdk
import passport.settings.ErrorReporter
import passport.settings.PassportPrefs
import passport.settings.PassportUtils
import app.protocol.ImageLoaderHelper
import app.protocol.ProtocolCheckHolder
import passport4.NetworkCallback
import passport4.SimpleCallback
import app.account.dialog.SecondVerifyDialog
import app.pingback2.SpeakerPingback
import app.verify.data.VerifyDataHolder
import login.ApiClient
import java.lang.ref.WeakReference

class NoValidateLoginController : BaseLoginController() {
    private var tag: String? = "NoValidateLoginController"
    private lateinit var mUserInfo1: View
    private lateinit var mUserInfo2: View

    /**
     * Holds at most two accounts, refilled by loadQuickAccounts; index 0 feeds the first row and
     * index 1 the second.
     */
    private val accounts: MutableList<LoginInfoBean> = ArrayList()
    private var mProtocolDialog: ConfirmDialog? = null

    private fun loadQuickAccounts() {
        val accountList = PassportAccountManager.getQuickAccounts()
        accounts.clear()
        // A null list throws at the !!, and only the first two entries are kept, so five saved
        // accounts give accounts[0] and accounts[1].
        if (!accountList!!.isEmpty()) {
            if (accountList.size > 2) {
                accounts.addAll(accountList.subList(0, 2))
            } else {
                accounts.addAll(accountList)
            }
        }
    }

     private fun bindAccountViews() {
         // Both rows must exist in rootView or the !! throws; the fields are reassigned on each
         // call, so rebinding from onHide works.
         mUserInfo1 = rootView?.findViewById<View>(R.id.user_info1)!!
         mUserInfo2 = rootView?.findViewById<View>(R.id.user_info2)!!
         // Zero accounts hide both rows, one hides the second, and two bind both; bindAccountItem
         // makes a row visible again, so a hidden row returns once an account fills it.
         if (accounts.size > 0) {
             bindAccountItem(mUserInfo1, accounts[0])
         } else {
             mUserInfo1.visibility = View.GONE
             mUserInfo2.visibility = View.GONE
         }
         if (accounts.size > 1) {
             bindAccountItem(mUserInfo2, accounts[1])
         } else {
             mUserInfo2.visibility = View.GONE
         }
     }


    private fun saveAccount(userToken: String?) {
        // The given string is saved through saveToken, then tokenExpiredAction goes out through
        // LocalBroadcastManager, which reaches only receivers in this app process.
        clearLogoutCache()
        PassportAccountManager.saveToken(userToken)
        sendLoginBroadcast()
    }

    private fun sendLoginBroadcast() {
        val intent = Intent(PassportBroadcast.tokenExpiredAction)
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(intent)
    }

    private fun loginByToken(token: String, uid: String?) {
        // An unchecked protocol box stops the login before any network call and shows the protocol
        // tip instead.
        if (protocolChecker != null && protocolChecker!!.isUnchecked()) {

            protocolChecker?.showProtocolTip()
            return
        }

        // Without an available service only the network-error toast is shown, and no pingback is
        // sent.
        if (!PassportUtils.isServiceAvailable(PassportSdk.getAppContext())) {
            ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_net_err)
            return
        }
        LoginPingback.startLogin(rPage, "pnoverify")
        LoginTraceData.getInstance().setEncryptedPhone(uid)
        PassportAccountManager.loginByToken(token, object : NetworkCallback<String> {
            /**
             * NoValidateLoginController 登录失败
             */
            override fun onFailed(code: String?, message: String?) {
                // Once the activity is finished, the failure is neither reported nor logged.
                if (isActivityFinished()) return
                // An empty code is reported as NET001 with the network-error text; otherwise the
                // server's code and message are reported as they are.
                if (PassportUtils.isEmpty(code)) { //code empty
                    LoginStatisticsManager.getInstance().report(4, "NET001", "网络异常", "")
                } else {
                    LoginStatisticsManager.getInstance().report(4, code, message, "")
                }
                // P00950 opens the second-verify dialog, whose completion clears the logout cache
                // and shows the success dialog.
                if ("P00950" == code) {
                    //二次校验
                    SecondVerifyDialog.show(activityRef?.get()) {
                        //显示登录成功弹窗
                        clearLogoutCache()
                        LoginSuccessDialog.showLoginSuccess(activityRef?.get())
                    }
                } else if ("P00960" == code) {
                    //风控校验
                    val verifyType = VerifyDataHolder.verifyType
                    // With no verify type held, the P00960 branch ends after the report with no
                    // toast and no fallback.
                    if (verifyType != null) {
                        ApiClient.getInstance().submitTask(verifyType, TokenLoginCallback(this@NoValidateLoginController, uid))
                    }
                } else {
                    ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_no_validate_login_fail)
                    onSwitchFallback(uid)
                }
                Log.i(tag, "loginByToken onFailed: $code  failMsg: $message")

            }

            /**
             * NoValidateLoginController 登录成功
             */
            override fun onSuccess(userToken: String?) {
                // The same entry point is used by TokenLoginCallback after a risk task.
                onTokenUpdated(userToken, uid)
            }

            override fun onNetworkError(t: Throwable?) {
                // The error is logged before the finished check, but the report and the toast are
                // skipped once the activity is finished.
                Log.i(tag, "loginByToken onNetworkError: ${t?.message}")
                if (isActivityFinished()) return
                ErrorReporter.report(rPage, t, "loginBySwitchToken")
                ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_net_err)

            }
        })

    }

    /**
     * 免验证 应用Token，更新 UserInfo
     */
    private fun updateUserInfo(token: String?, uid: String?) {
        // An empty token skips the request, and only the fail pingback and the broadcast are sent.
        if (PassportUtils.isEmpty(token)) {
            LoginPingback.sendLoginFail(rPage)
            sendLoginBroadcast()
            return
        }
        PassportSdk.requestWithDefaults(token, object : SimpleCallback {
            // Login type 18, the logout-cache clearing and the quick_login_suc pingback all run
            // before the finished check, so they happen even when the activity is gone; only the
            // toast and the dialog depend on that check.
            override fun onSuccess() {
                SpeakerConfigUtils.setLatestLoginType(18)
                clearLogoutCache()
                val p = SpeakerPB2Statics().rpage(rPage).block("quick_login_suc")
                SpeakerPingback.sendClickPingback(p)
                //显示登录成功弹窗
                if (isActivityFinished()) return
                if (DebugLog.isDebug()) {
                    ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_login_success)
                }
                LoginSuccessDialog.showLoginSuccess(activityRef?.get())
            }

            // This follows the generic branch of loginByToken, with no special handling for P00950
            // or P00960.
            override fun onFailed(code: String?, message: String?) {
                Log.i(tag, "updateUserInfo onFailed: $code  failMsg: $message")
                if (isActivityFinished()) return
                if (PassportUtils.isEmpty(code)) { //code empty
                    LoginStatisticsManager.getInstance().report(4, "NET001", "网络异常", "")
                } else {
                    LoginStatisticsManager.getInstance().report(4, code, message, "")
                }
                ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_no_validate_login_fail)
                onSwitchFallback(uid)
            }

            override fun onNetworkError() {
                Log.i(tag, "updateUserInfo onNetworkError: ")
                if (isActivityFinished()) return
                ToastHelper.showToast(QyContext.getAppContext(), R.string.psdk_net_err)

            }
        })
    }

    /**
     * Reads the uid of the last logout from the shared passport preferences. In that user's own
     * preferences it then blanks the saved user info and sets the checked flag back to 0.
     */
    fun clearLogoutCache() {
        val lastUid = PsdkSpHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences")
        PsdkSpHelper.putString("LOGOUT_USER_INFO_LAST_SAVE", "", PassportPrefs.getSpNameForUser(lastUid))
        PsdkSpHelper.putString("LOGOUT_LAST_SAVE_CHECKED", "0", PassportPrefs.getSpNameForUser(lastUid))

    }

    /**
     * NoValidateLoginController 切换 fallback
     */
    private fun onSwitchFallback(uid: String?) {
        // saveAccount also sends the broadcast, so a fallback always ends with both the broadcast
        // and the login-fail pingback.
        saveAccount(uid)
        LoginPingback.sendLoginFail(rPage)
    }


    /**
     * 免验证功能 onTokenUpdated
     */
    fun onTokenUpdated(userToken: String?, uid: String?) {
        updateUserInfo(userToken, uid)
    }

    override fun bind(
        activity: WeakReference<Activity>,
        rootView: View?,
        protocolChecker: ProtocolCheckHolder,
        requestCode: Int,
        rPage: String
    ) {
        super.bind(activity, rootView, protocolChecker, requestCode, rPage)

        // The accounts are loaded before the rows are bound because bindAccountViews reads the
        // accounts list.
        loadQuickAccounts()
        bindAccountViews()

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mProtocolDialog != null) {
            mProtocolDialog!!.dismiss()
        }
    }

    override fun onPause() {
    }

    override fun onResume() {
        super.onResume()
        // This pingback is sent on every resume, not once per bind.
        val p = SpeakerPB2Statics().rpage(rPage).block("half_login_quick")
        SpeakerPingback.sendClickPingback(p)
    }

    override fun onLoginSucceeded() {
        val p = SpeakerPB2Statics().rpage(rPage).block("quick_success")
        SpeakerPingback.sendClickPingback(p)
    }

    override fun onHide() {
        super.onHide()
        // Reloads the list and rebinds both rows, so any change to the stored quick accounts is
        // picked up.
        loadQuickAccounts()
        bindAccountViews()
    }

    private fun onAccountClick(account: LoginInfoBean, view: View?) {
        loginByToken(account.userToken, account.userId)
    }

    /**
     * 快速登录 长按删除
     */
    private fun onAccountLongClick(deleteIcon: ImageView, view: View?): Boolean {
        // Returning true consumes the long press, so the row's click listener does not also start
        // a login.
        deleteIcon.visibility = View.VISIBLE
        return true
    }

    private fun onDeleteIconClick(account: LoginInfoBean, deleteIcon: ImageView, view: View?) {
        showDeleteConfirm(account.userId, deleteIcon)
    }

    /**
     * 从快速登录 账号列表删除当前用户
     */
    private fun showDeleteConfirm(uid: String?, deleteIcon: ImageView) {

        // The button labelled 确认 is the negative one and leads to onDeleteConfirm; the one
        // labelled 取消 is the positive one and leads to onDeleteCancel.
        val dialogBuilder = ConfirmDialog.Builder()
            .setContent("是否删除该账号在当前设备的快速登录信息")
            .setNegativeText("确认")
            .setPositiveText("取消")
            .setPositiveListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onDeleteCancel(deleteIcon, view)
                }
            })
            .setNegativeListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onDeleteConfirm(uid, view)
                }
            })
            .setDismissOnClick(true)
        // The dialog is kept in mProtocolDialog so that the click handlers and onDestroy can
        // dismiss it; a null build shows nothing.
        mProtocolDialog = dialogBuilder.build(activityRef?.get())
        if (mProtocolDialog != null) {
            mProtocolDialog?.show()
        }
    }

    /**
     * 删除账号，取消
     */
    private fun onDeleteCancel(deleteIcon: ImageView, view: View?) {
        if (mProtocolDialog != null) {
            mProtocolDialog?.dismiss()
        }
        deleteIcon.visibility = View.GONE
    }

    /**
     * 删除账号，确认
     */
    private fun onDeleteConfirm(uid: String?, view: View?) {
        // Confirming sends the uid through saveAccount, which clears the logout cache and
        // broadcasts, and then closes the dialog.
        saveAccount(uid)
        if (mProtocolDialog != null) {
            mProtocolDialog?.dismiss()
        }
    }

    private fun bindAccountItem(view: View, account: LoginInfoBean?) {
        val avatarView = view.findViewById<QiyiDraweeView>(R.id.user_head_avatar)
        val nameTv = view.findViewById<TextView>(R.id.user_nick_name)
        val vipIv = view.findViewById<QiyiDraweeView>(R.id.vip_flag)
        val deleteIcon = view.findViewById<ImageView>(R.id.iv_delete_icon)
        // The delete icon starts hidden on every bind, so another long press is needed after
        // rebinding.
        deleteIcon.setVisibility(View.GONE)
        view.visibility = View.VISIBLE
        // A null account throws at the !!. A non-empty VIP level shows the one VIP icon URL from
        // preferences, not a per-account icon.
        if (!PassportUtils.isEmpty(account!!.userVipLevel)) {
            val imgUrl = PassportPrefs.getVipLevelIconUrl()
            vipIv.setVisibility(View.VISIBLE)
            vipIv.setImageURI(imgUrl)
        } else {
            vipIv.setVisibility(View.GONE)
        }

        // The default avatar is set first, so an account with no icon URL never keeps the image of
        // the account bound to this row before it.
        avatarView.setImageResource(R.drawable.icon_default_avatar_novalidate)
        if (!StringUtils2.isEmptyString(account.userIconUrl)) {
            ImageLoaderHelper.loadImage(avatarView, account.userIconUrl, R.drawable.icon_default_avatar_novalidate)
        }

        nameTv.text = account.userNickname

        view.setOnClickListener { onAccountClick(account, it) }
        view.setOnLongClickListener { onAccountLongClick(deleteIcon, it) }
        deleteIcon.setOnClickListener { onDeleteIconClick(account, deleteIcon, it) }
    }
    /**
     * Inside this class the name resolves to this nested helper, which passes the string resource
     * on to app.dialog2.ToastHelper.
     */
    class ToastHelper {
        companion object {
            fun showToast(context: Context?, resId: Int) {
                app.dialog2.ToastHelper.showResToast(context, resId)
            }
        }
    }

}
