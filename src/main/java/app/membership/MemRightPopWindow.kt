/*
 * Shows a membership-rights popup dialog for the "qy_home" page and follows passport login events
 * while it is up. MemRightPopPresenter decides whether the popup may appear, supplies its view,
 * sends pingbacks and runs the post-login work. show() builds the dialog, can schedule an
 * auto-dismiss, registers this object with the passport module and a UserTracker, then records the
 * display. Every dismissal, whether by the timer, by onDone or by the dialog itself, ends in
 * onDialogDismiss. That method unregisters, cancels the pending timer and resets the presenter's
 * passport flag.
 */
package app.membership

import android.app.Activity
import android.content.DialogInterface
import android.util.Log
import android.view.View
import app.memright.MemRightController
import app.passport.LoginListener
import app.passport.LoginListenerHelper
import app.velvora.VelvoRa
import com.iqiyi.passportsdk.model.PassportExBean
import com.iqiyi.passportsdk.model.UserInfo
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.util.HandlerUtils
import org.velreren.video.module.event.passport.UserTracker
import org.velreren.video.module.icommunication.ModuleManager
import popup.PopDialog
import rights.model.RightsInfo

class MemRightPopWindow(activity: Activity, memRightEntity: RightsInfo) : PageCallback, LoginListener {

    private var tag = "MemRightPopWindow"
    private val activity: Activity
    private var presenter: MemRightPopPresenter
    private val userInfoStore: VelvoRa
    private var dialog: PopDialog? = null
    private var userTracker: UserTracker? = null
    private val page: String = "qy_home"

    /**
     * This is one shared instance, so the object posted in show() is the same one that
     * removeCallbacks in onDialogDismiss can match and remove.
     */
    private val dismissRunnable = Runnable { onDone() }

    init {
        this.activity = activity
        this.presenter = MemRightPopPresenter(activity, this, memRightEntity)
        this.userInfoStore = VelvoRa()
    }

    override fun getRPage(): String {
        return page
    }

    private fun onDialogDismiss(dialog: DialogInterface?) {
        unregisterLoginListener()
        // The runnable calls onDone on whatever dialog the field holds at that moment. If it were
        // left pending, a later show() could have its new dialog closed early.
        HandlerUtils.getMainHandler().removeCallbacks(dismissRunnable)
        presenter.resetPassportFlag()
    }

    private fun registerLoginListener() {
        DebugLog.i(tag, "registerLoginListener")
        val passportModule = ModuleManager.getInstance().passportModule
        val data = PassportExBean.obtain(10009)
        data.passportCallback = this
        passportModule.sendDataToModule(data)

        // The previous user's opt key is stored only when both ids are known and differ. For
        // example, switching from user "a" to user "b" updates it, while a change from no user to
        // "b" skips it. The switch pingback is sent in every case.
        userTracker = object : UserTracker() {
            override fun onCurrentUserChanged(oldInfo: UserInfo?, newInfo: UserInfo?) {
                val oldUserId = oldInfo?.getLoginResponse()?.userId
                val newUserId = newInfo?.getLoginResponse()?.userId
                DebugLog.i(tag, "onCurrentUserChanged oldUserId: " + oldUserId + "  newUserId: " + newUserId)
                if (oldUserId != null && newUserId != null && newUserId != oldUserId) {
                    userInfoStore.updateOldUserOptKey(oldInfo)
                }
                presenter.sendPingbackByType(page, AccountEvent.SwitchUserSuccess)
            }
        }
    }

    private fun unregisterLoginListener() {
        DebugLog.i(tag, "unregisterLoginListener")
        val passportModule = ModuleManager.getInstance().passportModule
        val data = PassportExBean.obtain(10010)
        data.passportCallback = this
        passportModule.sendDataToModule(data)
        // userTracker stays null until registerLoginListener has run once.
        if (userTracker != null) {
            userTracker!!.stopTracking()
        }
    }

    override fun onDone() {
        // onDone is both the PageCallback hook and the timer's target. It only dismisses a dialog
        // that is showing, so repeated calls do nothing.
        if (dialog != null && dialog!!.isShowing()) {
            dialog!!.dismiss()
        }
    }

    fun isShowing(): Boolean {
        return dialog != null && dialog!!.isShowing()
    }

    fun show(showTimeMills: Long) {
        val needShowMemRightPop = presenter.isPopEnabled()
        Log.i(tag, "show showTimeMills: $showTimeMills needShowMemRightPop: $needShowMemRightPop")
        // When the presenter disallows the popup, nothing is created, registered, recorded or
        // pinged.
        if (!needShowMemRightPop) {
            return
        }
        val view: View = presenter.getContentView()
        dialog = PopDialog.create(activity, view)
        if (dialog != null) {
            // The listener is attached before show(), so every way the dialog can close runs the
            // cleanup.
            dialog!!.setOnDismissListener { dialog -> onDialogDismiss(dialog) }
        }
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(false)
        }
        if (dialog != null) {
            dialog!!.show()
        }
        if (dialog != null) {
            dialog!!.adjustWindow()
        }
        // Zero or a negative value keeps the dialog open until something else dismisses it. For
        // example, 5000 closes it after five seconds on the main handler.
        if (showTimeMills > 0) {
            HandlerUtils.getMainHandler().postDelayed(dismissRunnable, showTimeMills)
        }
        // Login tracking starts only after the dialog is actually shown.
        registerLoginListener()
        MemRightController.recordPopShown(QyContext.getAppContext())
        presenter.sendPingbackByType(page, AccountEvent.PopBlockShow)
    }

    override fun onLogin() {
        Log.i(tag, "onLogin ===== ")
        // Both login callbacks run the presenter's post-login work, but only a fresh login also
        // sends the LoginSuccess pingback.
        presenter.doBusinessAfterLogin()
        presenter.sendPingbackByType(page, AccountEvent.LoginSuccess)
    }

    override fun onLoginUserInfoChanged() {
        Log.i(tag, "onLoginUserInfoChanged ===== ")
        presenter.doBusinessAfterLogin()
    }

    override fun onLogout() {
        Log.i(tag, "onLogout ===== ")
    }

    override fun onSwitchAccount() {
        // On an account switch this object is added again through LoginListenerHelper.
        LoginListenerHelper.addLoginListener(this)
    }
}
