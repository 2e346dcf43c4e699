/*
 * Hosts a tabbed login screen with one page per LoginType. The pages sit in a FixedViewPager fed
 * by a LoginPagerAdapter and labelled by a LoginPagerSlidingTabStrip. Views and the adapter are
 * set up in onViewCreated. The overridden dismissLoading2 then runs bindData, which builds the tab
 * list and picks the starting page, and it does this every time dismissLoading2 is called. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, clears the pages and
 * rebuilds the list when the token-expired action arrives. Tab clicks send pingbacks named after
 * the chosen method, and activity results are passed on to the page at the strip's selected
 * position.
 */
package com.iqiyi.pui.login.union

import account.BaseAccountPage
import app.account.PassportBroadcast
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.iqiyi.passportsdk.utils.LoginRecordUtils
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.video.ui.account.DuerosAuthUtil
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.FixedViewPager
import org.velreren.context.QyContext
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringUtils2
import passport.settings.PingbackLogger
import app.pingback2.ChildPingbackSender
import switches.LoginSwitches

class UnionLoginUI : BaseAccountPage(), View.OnClickListener {

    private lateinit var mPageTabStrip: LoginPagerSlidingTabStrip
    private lateinit var mFixedViewPager: FixedViewPager
    private lateinit var mLoginPageAdapter: LoginPagerAdapter
    private var mBackButton: View? = null
    private val TAG: String = "UnionLoginUI"

    //以loginType是否为-1 判断是否传入了登录tab类型
    private var loginType = -1
    /**
     * Rebuilt from scratch by bindData; its order is the tab order, and selectInitialPage indexes
     * into it.
     */
    private val loginTypes = ArrayList<LoginType>()

    //必须有的 选中的登录类型
    private var selectedLoginType: LoginType = LoginType.IQIYI

    /**
     * Created along with the page, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private var receiver: BroadcastReceiver = PassLocalBroadCastReceiver()

    override fun getPageTag(): String {
        throw AbstractMethodError()
    }

    override fun getRpage(): String {
        return "qr_login"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unRegisterReceiver in onDestroy, so the receiver stays registered for the
        // whole fragment lifetime, not only while the page is visible.
        registerReceiver()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.union_login_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        initView()
        setupViewPager()
        // initView and setupViewPager must run first, because bindData, reached through
        // dismissLoading2, uses the lateinit strip, pager and adapter they assign.
        dismissLoading2()
    }

    override fun dismissLoading2() {
        super.dismissLoading2()
        // Because of this override, any call to dismissLoading2 rebuilds the tab list and
        // reselects the initial page.
        bindData()
    }

    override fun onLoginSuccess() {
    }

    fun initView() {
        // The tab strip is looked up in the activity's view hierarchy, while the pager and back
        // button come from this fragment's rootView.
        mPageTabStrip = mActivity.findViewById(R.id.union_login_tab_strip)
        //在平板手机上字号大一点,24点
        val isLarge = ScreenUtils2.isLargeScreen()
        if (isLarge) {
            // 24 dp converted to pixels, applied only on large screens; otherwise the strip keeps
            // its own text size.
            mPageTabStrip.setTextSize(DensityUtils.dpToPxInt(24))
        }
        mFixedViewPager = rootView.findViewById(R.id.union_login_content)
        mBackButton = rootView?.findViewById(R.id.btn_back)
        mBackButton?.setOnClickListener { onBackClicked(this) }

        mPageTabStrip.setTabClickListener { view -> onTabClicked(this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the fragment the adapter returns for the strip's
        // selected position; if that is null, nothing is forwarded.
        getCurrentFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPageTabStrip.refreshLayout()
    }

    private fun setupViewPager() {
        // Pages live in this fragment's child fragment manager, and onDestroy clears them explicitly. Only
        // the visible page reaches RESUMED.
        mLoginPageAdapter = LoginPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        mFixedViewPager.setAdapter(mLoginPageAdapter)
        mPageTabStrip.setViewPager(mFixedViewPager)
    }

    override fun onResume() {
        super.onResume()
        DebugLog.i(TAG, "onResume =====")
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceiver()
        mLoginPageAdapter.clearFragments()
    }

    private fun onBackClicked(unionLoginUI: UnionLoginUI?) {
        activity?.onBackPressed()

    }

    override fun onClick(v: View?) {

    }

    private fun onTabClicked(unionLoginUI: UnionLoginUI) {
        DebugLog.i(TAG, mPageTabStrip.curTabPosition)
        // NoValidateLogin, XiaoduAuthLogin and a null type all leave blockName empty, so clicks on
        // those tabs send no pingback; a WeChatQrCode tab, for example, yields "wechat_click".
        val pageType: LoginType? = mLoginPageAdapter.getPageType(mPageTabStrip.curTabPosition)
        var blockName: String = ""
        if (pageType != null) {
            when (pageType) {
                LoginType.WeChatQrCode -> blockName = "wechat_click"
                LoginType.PhoneSNSCode -> blockName = "phone_num_click"
                LoginType.IQIYI -> blockName = "iqiyi_account_click"
                else -> {
                }
            }
        }
        if (!StringUtils2.isEmptyString(blockName)) {
            // A named click sends two pingbacks: a click pingback against this page's rpage, and a
            // page/block/seat pingback under "login" that uses blockName as both block and seat.
            PingbackLogger.sendClickPingback(blockName, getRpage())
        }
        if (!StringUtils2.isEmptyString(blockName)) {
            ChildPingbackSender.sendPageBlockSeatPingback("login", blockName, blockName)
        }
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(PassportBroadcast.tokenExpiredAction)
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).registerReceiver(receiver, filter)
    }

    private fun bindData() {
        // Clearing first stops repeated calls from dismissLoading2 or resetAndBind from
        // duplicating tabs.
        loginTypes.clear()

        // Optional tabs come first. XiaoduAuthLogin is added only when isChannelKeyTwo holds and
        // the device supports it, then NoValidateLogin only when login records exist.
        if (BuildConfigUtils.isChannelKeyTwo() && DuerosAuthUtil.deviceSupportAuthLogin()) {
            loginTypes.add(LoginType.XiaoduAuthLogin)
        }
        if (hasLocalAccounts()) {
            loginTypes.add(LoginType.NoValidateLogin)
        }
        //为"0"时微信登录排在最前
        if ("0" == LoginSwitches.loginTabOrder) {
            loginTypes.addAll(listOf(LoginType.WeChatQrCode, LoginType.PhoneSNSCode, LoginType.IQIYI))
        } else {
            loginTypes.addAll(
                listOf(LoginType.IQIYI, LoginType.WeChatQrCode, LoginType.PhoneSNSCode))
        }
        // Example: with login records, no XiaoduAuthLogin support and loginTabOrder "0", the list
        // is [NoValidateLogin, WeChatQrCode, PhoneSNSCode, IQIYI]; any other switch value gives
        // [NoValidateLogin, IQIYI, WeChatQrCode, PhoneSNSCode].
        mLoginPageAdapter.setPageTypes(loginTypes)
        mLoginPageAdapter.notifyDataSetChanged()
        // Both the adapter and the strip are told the list changed before selectInitialPage moves
        // the pager.
        mPageTabStrip.notifyDataSetChanged()
        selectInitialPage(loginTypes)
    }

    /**
     * 判断当前设备是否有登录账号
     */
    private fun hasLocalAccounts(): Boolean {
        // A null records list counts as no accounts, the same as an empty one.
        return LoginRecordUtils.getLoginRecords()?.isNotEmpty() == true
    }

    private fun getCurrentFragment(): Fragment? {
        val currentSelectedPosition: Int = mPageTabStrip.currentSelectedPosition
        // The page is picked by the strip's selected position, not by the pager's currentItem.
        return mLoginPageAdapter.getItem(currentSelectedPosition)
    }

    /**
     * 账号变更时重置并重新绑定
     */
    private fun resetAndBind() {
        // Called on token expiry. Existing pages are cleared before the list is rebuilt, so a tab
        // such as NoValidateLogin can appear or vanish as login records change.
        mLoginPageAdapter.clearFragments()
        bindData()
    }

    private fun selectInitialPage(tabStrips: ArrayList<LoginType>) {
        //目前去获取 loginType
        val transformData: Any? = mActivity?.transformData
        if (transformData is Bundle) {
            // loginType holds a LoginType ordinal. If transformData is not a Bundle, the value
            // from an earlier call, or -1, stays.
            loginType = transformData.getInt("loginType", -1)
        }
        // The first tab is the default, and a matching ordinal overrides it. Example: 1 selects
        // PhoneSNSCode (WeChatQrCode 0, PhoneSNSCode 1, IQIYI 2). -1, or 4 when XiaoduAuthLogin
        // was not added, keeps tabStrips[0], which always exists because bindData always adds the
        // three fixed types.
        selectedLoginType = tabStrips[0]
        for (item in tabStrips) {
            if (loginType == item.ordinal) {
                selectedLoginType = item
            }
        }
        // selectedLoginType always comes from tabStrips, so indexOf finds it.
        val indexOf: Int = tabStrips.indexOf(selectedLoginType)
        mFixedViewPager.currentItem = indexOf
    }

    /**
     * 用户信息变化的监听
     */
    inner class PassLocalBroadCastReceiver : BroadcastReceiver() {
        /**
         * Only the token-expired action, the one registered in registerReceiver, triggers a
         * rebuild; a null intent is ignored.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            if (PassportBroadcast.tokenExpiredAction == intent.action) {
                resetAndBind()
            }
        }
    }

    private fun unRegisterReceiver() {
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).unregisterReceiver(receiver)
    }
}
