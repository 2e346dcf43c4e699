/*
 * Builds and runs a membership-rights pop-up. On construction it reads PassportModuleHelper's
 * verification state and the given RightsInfo, picks one MemRightState, and inflates the matching
 * layout with its click handlers. Buttons lead to one of three things: a phone or no-validate
 * login page, a switch-token login followed by a user-info refresh, or a request to receive the
 * right. Each path ends in PageCallback.onDone. Shared state is popType, the chosen lastRight and
 * lastItem, and the loginFinished flag that doBusinessAfterLogin reads after a login returns.
 */
package app.membership

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.account.LoginSuccessDialog
import app.browser.RouterUtils
import app.passport.model.LoginInfoBean
import app.pingback2.SpeakerPingback
import app.protocol.ImageLoaderHelper
import app.resourceids.DrawableIds
import app.resourceids.LayoutIds
import app.resourceids.StringIds
import app.resourceids.ViewIds
import app.garlero.GarleRoController
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.passportsdk.PassportAccountManager
import com.iqiyi.passportsdk.model.PassportExBean
import com.iqiyi.passportsdk.utils.AccountUtils
import com.iqiyi.pui.login.union.LoginType
import com.iqiyi.psdk.base.db.PsdkSpHelper
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.icommunication.ModuleManager
import passport.api.PassportSdk
import passport.module.PassportModuleHelper
import passport.settings.ErrorReporter
import passport.settings.PassportPrefs
import passport.settings.PassportUtils
import passport.settings.SwitchLoginHelper
import passport.trace.LoginPingback
import passport.trace.LoginStatisticsManager
import passport.trace.LoginTraceData
import passport4.NetworkCallback
import passport4.SimpleCallback
import rights.model.MemRightCallback
import rights.model.RightItem
import rights.model.RightsInfo
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Callers should check isPopEnabled before getContentView. mContentView is only assigned when
 * decidePopType reaches a show method, and reading an unassigned lateinit property throws
 * UninitializedPropertyAccessException.
 */
class MemRightPopPresenter(val activity: Activity, val mPopView: PageCallback, rightInfo: RightsInfo?) {
    private lateinit var mContentView: View
    private var tag = "MemRightPopPresenter"
    /**
     * Stays MEM_RIGHT_INVALIDATE when no case in decidePopType matches. That value turns off
     * mShowPop and makes every pingback method send nothing.
     */
    private var popType = MemRightState.MEM_RIGHT_INVALIDATE
    /**
     * Set only by the login buttons of the never-login and logged-in-unused layouts.
     * doBusinessAfterLogin reads it to decide between receiving the right and just closing.
     */
    private var loginFinished = AtomicBoolean(false)
    private val rightsInfo: RightsInfo? = rightInfo
    /**
     * Saved login entry chosen by selectMatchedItem. It supplies the token, user id, nickname,
     * icon and VIP level for the switch layout.
     */
    private var lastItem: LoginInfoBean? = null
    private val loginPage = "login_page"
    private val blockName = "quick_login_block"
    /**
     * Read once at construction, so later changes to saved logins, such as removeLoginInfo in
     * switchUser, do not reach this list.
     */
    private var productList: List<LoginInfoBean>? = AccountUtils.getSavedLoginInfos()
    private var mShowPop = true
    /**
     * Default page name for pingbacks until sendPingbackByType overwrites it.
     */
    private var rPage = "qy_home"

    /**
     * Right chosen by selectMatchedItem or selectUnusedRight. The layouts treat its url as the
     * phone value, showing it masked and passing it raw to quickLogin.
     */
    private var lastRight: RightItem? = null

    init {
        // Runs during construction, so popType, mShowPop and the content view are fixed before any
        // public method can be called.
        decidePopType()
    }

    /**
     * Only 11-character input is masked: the first 3 and last 2 characters are kept around six
     * asterisks, so "12345678901" becomes "123******01". Any other length, null or empty input
     * gives an empty string.
     */
    private fun maskPhone(phone: String?): String {
        return if (!(phone.isNullOrEmpty()) && phone.length == 11) {
            phone.substring(0, 3) + "******" + phone.substring(phone.length - 2, phone.length)
        } else {
            ""
        }
    }

    /**
     * Picks the first right, in list order, whose url is non-empty. Returns false when rightsInfo
     * or its items are null or every url is empty.
     */
    private fun selectUnusedRight(): Boolean {
        rightsInfo?.apply {
            items?.let {
                for (item in it) {
                    if (!(StringUtils2.isEmptyString(item.url))) {
                        lastRight = item
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Searches every right against every saved login and stores both halves of the first pair that
     * match. The pair is recorded in lastRight and lastItem.
     */
    private fun selectMatchedItem(): Boolean {
        // A null list passes this check, but the later forEach then does nothing, so the result is
        // still false.
        productList?.apply {
            if (isEmpty()) {
                return false
            }
        }

        rightsInfo?.apply {
            items?.let { rights ->
                for (item in rights) {
                    productList?.forEach {
                        val utoken = item.url
                        // A pair matches when the right's url fits the saved masked phone number,
                        // or when the saved userId equals the right's iconUrl. Rights are scanned
                        // in the outer loop, so an earlier right beats an earlier saved login.
                        if (matchesMask(utoken, it.userPhoneNum) || isSameValue(it.userId, item.iconUrl)) {
                            lastRight = item
                            lastItem = it
                            return true
                        }

                    }
                }
            }
        }
        return false
    }

    private fun decidePopType() {
        // Branches are tested in order, so group items take priority over plain items. A user who
        // is both adult-verified and real-name-verified matches no branch, and a null rightsInfo
        // skips them all.
        rightsInfo?.also {
            when {
                (!PassportModuleHelper.isAdultVerified() && it.hasGroupItems()) -> {
                    popType = MemRightState.MEM_RIGHT_UNUSED_WITH_NEVER_LOGIN
                    showNeverLogin()
                }

                (PassportModuleHelper.isAdultVerified() && !PassportModuleHelper.isRealNameVerified() && it.hasGroupItems()) -> {
                    popType = MemRightState.MEM_RIGHT_UNUSED_WITH_LOGIN
                    showUnusedWithLogin()
                }

                (!PassportModuleHelper.isAdultVerified() && it.hasItems()) -> {
                    // For plain items, a saved login that matches a right is preferred over the
                    // first right with a url. If both searches fail, popType stays invalid and no
                    // view is inflated.
                    if (selectMatchedItem()) {
                        popType = MemRightState.MEM_RIGHT_USED_LOGIN_WITH_NOVALIDATE
                        showSwitchNoValidate()
                    } else if (selectUnusedRight()) {
                        popType = MemRightState.MEM_RIGHT_USED_WITH_NEVER_LOGIN
                        showUsedNeverLogin()
                    }
                }
                (PassportModuleHelper.isAdultVerified() && !PassportModuleHelper.isRealNameVerified() && it.hasItems()) -> {
                    if (selectMatchedItem()) {
                        popType = MemRightState.MEM_RIGHT_USED_WITH_SWITCH_NOVALIDATE_LOGIN
                        showSwitchNoValidate()
                    } else if (selectUnusedRight()) {
                        popType = MemRightState.MEM_RIGHT_USED_WITH_SWITCH_PHONE_LOGIN
                        showSwitchPhone()
                    }
                }
            }
        }
        // Every path that leaves popType unset ends here with the pop-up disabled.
        if (popType == MemRightState.MEM_RIGHT_INVALIDATE) {
            mShowPop = false
        }
    }

    /**
     * 已登录未领取
     */
    private fun showUnusedWithLogin() {
        // Layout for a logged-in user whose rights are unclaimed. It shows the current account's
        // icon and name and the group name.
        mContentView = LayoutInflater.from(activity).inflate(LayoutIds.mem_right_pop_login_unused, null, false)
        val iconView = mContentView.findViewById<QiyiDraweeView>(ViewIds.user_icon)
        val referenceView = mContentView.findViewById<TextView>(ViewIds.user_name)
        val user = PassportModuleHelper.getUserInfo()
        if (!StringUtils2.isEmptyString(user.lastIcon)) {
            ImageLoaderHelper.loadImage(iconView, user.lastIcon, DrawableIds.default_avatar)
        }
        val vipView = mContentView.findViewById<TextView>(ViewIds.vip_name)
        rightsInfo?.group?.apply {
            if (!StringUtils2.isEmptyString(name)) {
                vipView.text = name
                vipView.setTextColor(Color.parseColor("#D89A4F"))
            }
        }
        referenceView.text = user.userAccount
        // Verified users get the same text color as the VIP group name; others get white.
        if (PassportModuleHelper.isRealNameVerified()) {
            referenceView.setTextColor(Color.parseColor("#D89A4F"))
        } else {
            referenceView.setTextColor(Color.parseColor("#FFFFFF"))
        }
        // The secondary button logs in again with the loginFinished flag set, while the primary
        // button claims the right straight away for the current account.
        mContentView.findViewById<View>(ViewIds.secondary_button).setOnClickListener { loginFromPop() }
        mContentView.findViewById<View>(ViewIds.primary_button).setOnClickListener { doReceiveMemRight() }
        mContentView.findViewById<View>(ViewIds.close_button).setOnClickListener { mPopView.onDone() }
    }

    /**
     * 未登录未领取
     */
    private fun showNeverLogin() {
        mContentView = LayoutInflater.from(activity).inflate(LayoutIds.mem_right_pop_never_login, null, false)
        val vipView = mContentView.findViewById<TextView>(ViewIds.vip_name)
        rightsInfo?.group?.apply {
            if (!StringUtils2.isEmptyString(name)) {
                vipView.text = name
                vipView.setTextColor(Color.parseColor("#D89A4F"))
            }

        }
        // Setting the flag before opening login makes doBusinessAfterLogin claim the right once
        // login returns.
        mContentView.findViewById<TextView>(ViewIds.login_button).setOnClickListener {
            loginFinished.set(true)
            quickLogin("", false)
        }
        mContentView.findViewById<View>(ViewIds.close_button).setOnClickListener { mPopView.onDone() }
    }

    private fun showUsedNeverLogin() {
        mContentView = LayoutInflater.from(activity).inflate(LayoutIds.mem_right_pop_used_never_login, null, false)
        val phoneView = mContentView.findViewById<TextView>(ViewIds.phone_number)
        // Only reached after selectUnusedRight succeeded, so lastRight is set here.
        val item = lastRight
        item?.let {
            val phone = it.url
            phoneView.text = maskPhone(phone)
            // Passing the raw url, which is non-empty here, makes quickLogin choose the
            // PhoneSNSCode login type without jumping to the login page.
            mContentView.findViewById<TextView>(ViewIds.login_button).setOnClickListener { quickLogin(phone, false) }
            mContentView.findViewById<View>(ViewIds.close_button).setOnClickListener { mPopView.onDone() }
        }
    }

    private fun showSwitchNoValidate() {
        mContentView = LayoutInflater.from(activity).inflate(LayoutIds.mem_right_pop_switch_no_validate, null, false)
        // The default avatar is set first, so it stays if the saved entry has no icon URL.
        val avatar: SimpleDraweeView = mContentView.findViewById<QiyiDraweeView>(ViewIds.user_icon)
        val name = mContentView.findViewById<TextView>(ViewIds.user_name)
        val arrow = mContentView.findViewById<View>(ViewIds.primary_button)
        val switchBlock = mContentView.findViewById<View>(ViewIds.switch_account_block)
        avatar.setImageResource(DrawableIds.default_avatar)
        // All listeners, including close, are bound inside this block, so they depend on
        // selectMatchedItem having set lastItem, which decidePopType checks before calling here.
        lastItem?.let { item ->
            if (!PassportUtils.isEmpty(item.userVipLevel)) {
                // A non-empty userVipLevel on the saved entry picks the highlighted name color.
                name.setTextColor(Color.parseColor("#D89A4F"))
            } else {
                name.setTextColor(Color.parseColor("#FFFFFF"))
            }
            if (!StringUtils2.isEmptyString(item.userIconUrl)) {
                ImageLoaderHelper.loadImage(avatar, item.userIconUrl, DrawableIds.default_avatar)
            }
            name.text = item.userNickname
            // Tapping either the switch block or the primary button logs in with the saved entry's
            // token. The userId is kept for cleanup if the login fails.
            switchBlock.setOnClickListener { loginByToken(item.userToken, item.userId) }
            arrow.setOnClickListener { loginByToken(item.userToken, item.userId) }
            mContentView.findViewById<View>(ViewIds.close_button).setOnClickListener { mPopView.onDone() }
        }
    }

    private fun showSwitchPhone() {
        mContentView = LayoutInflater.from(activity).inflate(LayoutIds.mem_right_pop_switch_phone, null, false)
        val phoneView = mContentView.findViewById<TextView>(ViewIds.phone_number)
        val item = lastRight
        item?.let {
            val phone = it.url
            phoneView.text = maskPhone(phone)
            // Unlike showUsedNeverLogin, this passes needJumpLoginPage true and never sets
            // loginFinished, so a later doBusinessAfterLogin only closes.
            mContentView.findViewById<TextView>(ViewIds.primary_button).setOnClickListener { quickLogin(phone, true) }
            mContentView.findViewById<TextView>(ViewIds.secondary_button).setOnClickListener { mPopView.onDone() }
            mContentView.findViewById<View>(ViewIds.close_button).setOnClickListener { mPopView.onDone() }
        }
    }

    /**
     * Returns true when str, with its characters from the first to the last asterisk position of
     * mask replaced by '*', equals mask exactly. For example, str "12345678901" against mask
     * "123******01" replaces indices 3 to 8 and matches.
     */
    private fun matchesMask(str: String?, mask: String?): Boolean {
        if (StringUtils2.isEmptyString(str) || StringUtils2.isEmptyString(mask) || str == null || mask == null) {
            return false
        }
        // When the mask has no asterisk, both indices are -1, nothing is replaced, and the check
        // becomes plain string equality.
        var startIndex = mask.indexOf("*")
        val lastIndex = mask.lastIndexOf("*")
        val temp = StringBuffer()
        for (i in str.indices) {
            if ((i >= startIndex) and (i <= lastIndex)) {
                temp.append("*")
            } else {
                temp.append(str[i])
            }
        }
        // Because the rebuilt string has str's length, a mask of a different length never matches.
        return mask == temp.toString()
    }

    /**
     * Empty or null on either side never counts as equal.
     */
    private fun isSameValue(b: String?, u: String?): Boolean {
        return !StringUtils2.isEmptyString(b) && !StringUtils2.isEmptyString(u) && (b == u)
    }

    private fun quickLogin(phoneNum: String?, needJumpLoginPage: Boolean) {
        // An empty phone selects NoValidateLogin; any non-empty phone selects PhoneSNSCode. The
        // ordinal is passed to the router together with the phone and the jump flag.
        var defaultLoginType = LoginType.NoValidateLogin.ordinal
        if (!StringUtils2.isEmptyString(phoneNum)) {
            defaultLoginType = LoginType.PhoneSNSCode.ordinal
        }
        RouterUtils.openLoginWithPhone(QyContext.getAppContext(), defaultLoginType, phoneNum, needJumpLoginPage)
    }

    /**
     * Second step of the switch-token login: fetches the user's data for uid. Success clears saved
     * logout info and shows the login-success dialog; failure reports and discards the saved
     * login.
     */
    private fun updateUserInfo(uid: String?, encryptedPhone: String?) {
        PassportSdk.requestWithDefaults(uid, object : SimpleCallback {
            override fun onSuccess() {
                if (DebugLog.isDebug()) {
                    ToastHelper.show(QyContext.getAppContext(), StringIds.login_success)
                }
                SpeakerConfigUtils.setLatestLoginType(18)
                clearLogoutInfo()
                sendStatistics(loginPage, "quick_login_suc")
                LoginSuccessDialog.showLoginSuccess(activity)
            }

            override fun onFailed(code: String?, failMsg: String?) {
                Log.i(tag, "updateUserInfo onFailed: $code  failMsg: $failMsg")
                // An empty error code is reported under a fixed network code and message, so every
                // failure carries a code.
                if (PassportUtils.isEmpty(code)) {
                    LoginStatisticsManager.getInstance().report(4, "NET001", "网络异常", "")
                } else {
                    LoginStatisticsManager.getInstance().report(4, code, failMsg, "")
                }
                ToastHelper.show(QyContext.getAppContext(), StringIds.login_failed)
                // A failed refresh removes the saved login keyed by encryptedPhone, which
                // loginByToken fills with the saved entry's userId.
                switchUser(encryptedPhone)
            }

            override fun onNetworkError() {
                Log.i(tag, "updateUserInfo onNetworkError: ")
                ToastHelper.show(QyContext.getAppContext(), StringIds.network_unavailable)
            }
        })
    }

    /**
     * Logs in with a saved switch token, then hands the returned string to updateUserInfo. It
     * stops early with a toast when the passport service is unavailable, before any flag or trace
     * is set.
     */
    private fun loginByToken(phoneToken: String?, uid: String?) {
        //网络异常直接返回
        if (!PassportUtils.isServiceAvailable(PassportSdk.getAppContext())) {
            ToastHelper.show(QyContext.getAppContext(), StringIds.network_unavailable)
            return
        }

        // Turned back off by resetPassportFlag; it is only turned on here for adult-verified
        // users.
        if (PassportModuleHelper.isAdultVerified()) {
            SwitchLoginHelper.setInitiativeDisableDialog(true)
        }
        LoginPingback.startLogin(loginPage, "pnoverify")
        LoginTraceData.getInstance().setEncryptedPhone(uid)
        PassportAccountManager.loginBySwitchToken(phoneToken, object : NetworkCallback<String> {

            override fun onSuccess(data: String?) {
                // The string returned by the token login becomes the uid for the user-info
                // request, and the saved userId travels along for failure cleanup.
                updateUserInfo(data, uid)
            }

            override fun onFailed(code: String?, failMsg: String?) {
                if (PassportUtils.isEmpty(code)) {
                    LoginStatisticsManager.getInstance().report(4, "NET001", "网络异常", "")
                } else {
                    LoginStatisticsManager.getInstance().report(4, code, failMsg, "")
                }
                ToastHelper.show(QyContext.getAppContext(), R.string.psdk_no_validate_login_fail)
                // A rejected token removes the saved login, so the same entry is not offered
                // again.
                switchUser(uid)
                Log.i(tag, "loginByToken onFailed: $code  failMsg: $failMsg")
            }

            // Network errors keep the saved login, unlike onFailed, and are reported with the
            // throwable.
            override fun onNetworkError(t: Throwable?) {
                Log.i(tag, "loginByToken onNetworkError: " + t?.message)
                ErrorReporter.report(loginPage, t, "loginBySwitchToken")
                ToastHelper.show(QyContext.getAppContext(), R.string.psdk_net_err)
            }

        })
    }

    /**
     * Clears saved logout info, removes the saved login for uid and records a login failure.
     */
    private fun switchUser(uid: String?) {
        clearLogoutInfo()
        AccountUtils.removeLoginInfo(uid)
        LoginPingback.sendLoginFail(loginPage)
    }

    /**
     * False only when decidePopType found no matching state.
     */
    fun isPopEnabled(): Boolean {
        return mShowPop
    }

    fun resetPassportFlag() {
        SwitchLoginHelper.setInitiativeDisableDialog(false)
    }

    /**
     * Stores rPage first, so the block pingback and any later ones use this page name. Events
     * without a mapping are ignored.
     */
    fun sendPingbackByType(rPage: String, pingBackType: AccountEvent) {
        this.rPage = rPage
        when (pingBackType) {
            AccountEvent.PopBlockShow -> sendPopShowPingback()
            AccountEvent.LoginSuccess -> sendLoginSuccessPingback()
            AccountEvent.SwitchUserSuccess -> sendSwitchPingback()
            AccountEvent.ReceiveMemRightSuccess -> sendReceivePingback()
            else -> {}
        }
    }

    /**
     * Same as the never-login button, except it asks the router to jump to the login page.
     */
    private fun loginFromPop() {
        loginFinished.set(true)
        quickLogin("", true)
    }

    private fun sendStatistics(page: String, block: String) {
        val pingback = SpeakerPB2Statics()
                .rpage(page)
                .block(block)
        SpeakerPingback.sendClickPingback(pingback)
    }

    private fun sendPopShowPingback() {
        // Each of the six valid states maps to a block name, with pairs of states sharing one. An
        // invalid popType yields empty, and nothing is sent.
        val mineBlock = when (popType) {
            MemRightState.MEM_RIGHT_UNUSED_WITH_NEVER_LOGIN -> "tmtc_dlwd"
            MemRightState.MEM_RIGHT_UNUSED_WITH_LOGIN -> "tmtc_dlyd"
            MemRightState.MEM_RIGHT_USED_WITH_NEVER_LOGIN -> "tmtc_ylwd"
            MemRightState.MEM_RIGHT_USED_LOGIN_WITH_NOVALIDATE -> "tmtc_ylwd"
            MemRightState.MEM_RIGHT_USED_WITH_SWITCH_NOVALIDATE_LOGIN -> "tmtc_ylyd"
            MemRightState.MEM_RIGHT_USED_WITH_SWITCH_PHONE_LOGIN -> "tmtc_ylyd"
            else -> ""
        }
        if (!(StringUtils2.isEmptyString(mineBlock))) {
            sendStatistics(rPage, mineBlock)
        }
    }

    private fun sendReceivePingback() {
        // Only the two unused states report a successful claim; other states send nothing.
        val mineBlock = when (popType) {
            MemRightState.MEM_RIGHT_UNUSED_WITH_NEVER_LOGIN -> "tmtc_dlwd_lqfinish"
            MemRightState.MEM_RIGHT_UNUSED_WITH_LOGIN -> "tmtc_dlyd_lqfinish"
            else -> ""
        }
        if (!(StringUtils2.isEmptyString(mineBlock))) {
            sendStatistics(rPage, mineBlock)
        }
    }

    private fun sendSwitchPingback() {
        // Only the two switch states have a block here.
        val mineBlock = when (popType) {
            MemRightState.MEM_RIGHT_USED_WITH_SWITCH_NOVALIDATE_LOGIN -> "tmtc_ylyd_finish"
            MemRightState.MEM_RIGHT_USED_WITH_SWITCH_PHONE_LOGIN -> "tmtc_ylyd_finish"
            else -> ""
        }
        if (!(StringUtils2.isEmptyString(mineBlock))) {
            sendStatistics(rPage, mineBlock)
        }
    }

    private fun sendLoginSuccessPingback() {
        // Covers the states whose layouts offer a fresh login rather than a claim or a switch.
        val mineBlock = when (popType) {
            MemRightState.MEM_RIGHT_UNUSED_WITH_NEVER_LOGIN -> "tmtc_dlwd_finish"
            MemRightState.MEM_RIGHT_USED_WITH_NEVER_LOGIN -> "tmtc_ylwd_finish"
            MemRightState.MEM_RIGHT_USED_LOGIN_WITH_NOVALIDATE -> "tmtc_ylwd_finish"
            else -> ""
        }
        if (!(StringUtils2.isEmptyString(mineBlock))) {
            sendStatistics(rPage, mineBlock)
        }
    }

    /**
     * Called after a login returns. A login started through a flag-setting button goes on to claim
     * the right; any other login just closes the pop-up.
     */
    fun doBusinessAfterLogin() {
        DebugLog.i(tag, "doBusinessAfterLogin:  ${loginFinished.get()}")
        if (loginFinished.get()) {
            doReceiveMemRight()
        } else {
            mPopView.onDone()
        }
    }

    /**
     * Throws if decidePopType left the view unassigned; check isPopEnabled first.
     */
    fun getContentView(): View {
        return mContentView
    }

    /**
     * Sends a PassportExBean built with action code 207 to the passport module once a right has
     * been received.
     */
    private fun sendPassportModuleData() {
        val exBean = PassportExBean.obtain(207)
        ModuleManager.getInstance().passportModule.sendDataToModule(exBean)
    }

    private fun doReceiveMemRight() {
        val authCookie = PassportModuleHelper.getAuthCookie()
        DebugLog.i(tag, "doReceiveMemRight userName: ${PassportModuleHelper.getUserPhone()}")
        val controller = GarleRoController
        // Both outcomes close the pop-up. Only success notifies the passport module and sends the
        // claim pingback, using mPopView's page name.
        controller.requestReceiveMemRight(authCookie!!, object : MemRightCallback() {
            override fun onSuccess() {
                Log.i(tag, "doReceiveMemRight success!!")
                sendPassportModuleData()
                mPopView.onDone()
                this@MemRightPopPresenter.sendPingbackByType(mPopView.getRPage(), AccountEvent.ReceiveMemRightSuccess)
                app.dialog2.ToastHelper.showTextToast(QyContext.getAppContext(), "已成功领取星河会员权益")
            }

            override fun onFailure() {
                Log.i(tag, "doReceiveMemRight failed!!")
                mPopView.onDone()
                app.dialog2.ToastHelper.showTextToast(QyContext.getAppContext(), "领取会员失败，请重试！")
            }
        })
    }

    private fun clearLogoutInfo() {
        // Looks up the last logged-out user id in the shared passport preferences. It then clears
        // that user's saved logout info and resets its checked flag to "0" in the per-user
        // preferences file.
        val lastLogoutUserId = PsdkSpHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences")
        PsdkSpHelper.putString("LOGOUT_USER_INFO_LAST_SAVE", "", PassportPrefs.getSpNameForUser(lastLogoutUserId))
        PsdkSpHelper.putString("LOGOUT_LAST_SAVE_CHECKED", "0", PassportPrefs.getSpNameForUser(lastLogoutUserId))
    }

    /**
     * Shows resource-string toasts. Inside this class the nested name hides
     * app.dialog2.ToastHelper, which is why text toasts elsewhere use the fully qualified name.
     */
    internal object ToastHelper {
        fun show(context: Context, stringRes: Int) {
            app.dialog2.ToastHelper.showResToast(context, stringRes)
        }
    }

}
