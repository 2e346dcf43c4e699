/*
 * Holds the shared state and lifecycle of a login panel. bind stores a weak Activity reference,
 * the root view, a protocol checker, a page type and an rPage string, so bind must run before any
 * other call. A page-level loading dialog is created lazily and shown only while the Activity is
 * alive. It is dropped on every dismiss, so the next show builds a fresh one. onResume registers
 * the controller as the checker's listener; onDestroy detaches it, resets the checked state and
 * clears the Activity reference. completeLogin runs the subclass success hook, records the current
 * user id, then shows the success dialog.
 */
package app.selrivio

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import app.account.LoginSuccessDialog
import app.dialog2.LoadingDialog
import app.protocol.ProtocolCheckHolder
import com.velreren.baselib.utils.StringUtils2
import org.velreren.android.video.ui.account.R
import passport.api.UserInfoUtils
import passport.settings.PassportPrefs
import java.lang.ref.WeakReference

/**
 * As the checker's listener, page visibility changes are forwarded into onProtocolResult.
 */
abstract class BaseLoginController : ProtocolCheckHolder.Listener{

    /**
     * Weak so the controller never keeps a closed Activity alive. It is null after onDestroy,
     * which makes isActivityFinished return true and stops showLoading from showing anything.
     */
    @JvmField protected var activityRef: WeakReference<Activity>? = null
    @JvmField protected var rootView: View? = null
    @JvmField protected var protocolChecker: ProtocolCheckHolder? = null
    private var loadingDialog: LoadingDialog? = null

    private var pageType = 29
    @JvmField protected var rPage = ""

    /**
     * Fixed codes, exposed by the getters below, for starting activities and matching them later
     * in onActivityResult.
     */
    @JvmField protected val requestCodeLogin = 1001

    @JvmField protected val requestCodeVerify = 1003

    open fun bind(activity: WeakReference<Activity>, rootView: View?, protocolChecker: ProtocolCheckHolder, pageType: Int, rPage: String){
        this.activityRef = activity
        this.rootView = rootView
        this.protocolChecker = protocolChecker
        this.pageType = pageType
        this.rPage = rPage
    }

    fun getRequestCodeLogin(): Int {
        return requestCodeLogin
    }
    fun getRequestCodeVerify(): Int {
        return requestCodeVerify
    }

    open fun getRPage(): String {
        return rPage
    }

    /**
     * @return true 代表这个 activity 已经不处于活动的状态
     */
    open fun isActivityFinished(): Boolean {
        this.activityRef?.get() ?: return true
        val activity: Activity = this.activityRef?.get() ?: return true
        // Either flag counts, so an Activity that is finishing but not yet destroyed is already
        // treated as gone.
        if (activity.isDestroyed || activity.isFinishing) {
            return true
        }
        return false
    }

    /**
     * The inverse of isActivityFinished; showLoading uses it as its guard.
     */
    private fun isActivityAlive(): Boolean {
        if (activityRef != null && activityRef!!.get() != null &&
                !activityRef!!.get()!!.isFinishing &&
                !activityRef!!.get()!!.isDestroyed) {
            return true
        }
        return false
    }

    abstract fun onLoginSucceeded()

    abstract fun onPause()

    /**
     * After this, activityRef is null, so showLoading returns early until bind is called again.
     */
    open fun onDestroy() {
        // 回收页面执行加载框
        dismissLoading()
        // 移除协议选择操作后的回调监听
        protocolChecker?.setListener(null)
        // 重置协议选择状态
        protocolChecker?.resetChecked()

        // 回收持有页面Activity的引用
        activityRef = null
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // nothing to do
    }

    /**
     * Re-adds the listener that onDestroy removes, so a controller that is bound and resumed again
     * hears the checker.
     */
    open fun onResume() {
        // 重新进行一次监听设置
        protocolChecker?.setListener(this)
    }

    open fun onHide() {
        // nothing to do
    }

    protected fun getActivityRef(): WeakReference<Activity>? {
        return activityRef
    }

    protected fun getRootView(): View? {
        return rootView
    }

    protected fun getProtocolChecker(): ProtocolCheckHolder? {
        return protocolChecker
    }

    /**
     * The visibility flag is passed on as the protocolChecked argument, so overrides of
     * onProtocolResult also run on visibility changes.
     */
    override fun onPageVisibilityChanged(pageVisible: Boolean) = onProtocolResult(pageVisible)

    open fun onProtocolResult(protocolChecked: Boolean) {
        //nothing TODO
    }

    /**
     * The subclass hook runs first, then the user id is saved. The dialog appears only if the
     * Activity reference is still set.
     */
    open fun completeLogin() {
        onLoginSucceeded()
        syncDeviceInfo()
        activityRef?.get()?.let { LoginSuccessDialog.showLoginSuccess(it) }
    }

    /**
     * Reads the current user id once and stores it as both the latest and a successful login user.
     */
    private fun syncDeviceInfo() {
        val uid = UserInfoUtils.getUserId()
        PassportPrefs.setLatestLoginUserId(uid)
        PassportPrefs.saveSuccessLoginUser(uid)
    }

    /**
     * 展示页面级 Loading
     */
    fun showLoadingMessage(message: String) {
        // Page-level loading can always be cancelled, by back or by touching outside.
        showLoading(message, true, true)
    }

    private fun showLoading(message: String, cancelable: Boolean, touchOutsideCancel: Boolean) {
        // No dialog is attached to an Activity that is finishing, destroyed or released.
        if (!isActivityAlive()) {
            return
        }
        var msg = message
        // An empty message falls back to a default waiting prompt.
        if (StringUtils2.isEmpty(msg)) {
            msg = "请稍后..."
        }
        // Any exception from building or showing the dialog is caught, and the call then returns
        // with no dialog shown.
        try {
            // The dialog is reused across calls until dismissLoading nulls it, so a second show
            // while visible only updates its text.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(activityRef?.get(), R.style.loading_dialog)
            }
            val progressDialog = loadingDialog ?: return
            val dialogWindow = progressDialog.window
            dialogWindow?.setGravity(Gravity.CENTER)
            progressDialog.setMessage(msg)
            progressDialog.setCancelable(cancelable)
            progressDialog.setCanceledOnTouchOutside(touchOutsideCancel)
            if (!StringUtils2.isEmpty(msg)) {
                progressDialog.setLoadingText(msg)
            }
            progressDialog.show()
        } catch (e: Exception) {
            //nothing to do
        }
    }

    /**
     * 关闭页面级 Loading
     */
    fun hideLoading() {
        dismissLoading()
    }

    fun dismissLoading() {
        // Dismisses even when the Activity is finishing or destroyed, so the dialog window is
        // released.
        try {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        } catch (e: Exception) {
            //nothing to do
        }
        // Nulled even when dismiss threw, so the next showLoading builds a new dialog for the
        // current Activity.
        loadingDialog = null
    }
}
