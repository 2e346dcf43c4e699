/*
 * Runs a VIP purchase screen: initArguments turns the launch Uri into selectedInfo, syncPayInfo
 * copies that into productInfo, and buildPayRequest turns productInfo into a PayRequest for
 * PayViewPresenter. The presenter answers through the AccountView callbacks (showOptions,
 * showResult, showFlow, dismissLoading and others), which fill the tab strip, the ViewPager pages,
 * the top view, the protocol view and an empty-state stub. Tabs and pager follow each other both
 * ways: swiping selects the tab, and a tab click sets the pager item. extraInfo, taken from the
 * last successful page data, goes into every later request; show() clears it and sets loading,
 * while dismiss() re-syncs, sends a request and clears loading.
 */
package app.zalrivel

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.browser.RouterUtils
import app.dialog2.ToastHelper
import app.pay.polling.OrderQueue
import app.pingback2.SpeakerPingback
import passport.module.PassportModuleHelper
import app.resourceids.ArrayIds
import app.resourceids.LayoutIds
import app.resourceids.StringIds
import app.resourceids.ViewIds
import app.session.LoginState
import app.tabs.TabAdapter
import app.tabs.TabPagerAdapter
import app.union.AutoRenewDialog
import app.union.OnCloseListener
import app.union.VipDetainDialog
import app.ui.contract.LoadingView
import app.view2.AccountView
import app.view2.PayViewPresenter
import vip.product.VipProductRegistry
import app.vip2.VipLevel
import app.evdedor.PayRequest
import app.vipinfo.CouponList
import app.vipinfo.PageData
import app.vipinfo.SubItem
import com.iqiyi.pay.qrcode.zalrivel.views.OverlappingTabController
import com.iqiyi.pay.qrcode.zalrivel.views.VipPayServiceView
import com.iqiyi.pay.qrcode.zalrivel.views.VipPayTopView
import com.velreren.baselib.utils.NumberUtils
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.FixedViewPager
import org.velreren.context.QyContext
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.base.DurationFragment
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import payment.PayInfo

/**
 * VIP购买页 
 */
class VipPayFragment : DurationFragment(), AccountView, OnCloseListener,
    View.OnClickListener, LoadingView, TabAdapter.TabClickListener {
    private val TAG = "PayVipFragment2"
    private var contentFrame: Group? = null
    private var backButton: View? = null
    private var topView: VipPayTopView? = null
    private var tabView: OverlappingTabController? = null
    private var fixedViewPager: FixedViewPager? = null
    /**
     * Set by updateRenewButton from the flag entry keyed by nextUrl; onClick opens it only when it
     * is non-null.
     */
    private var renewUrl: String? = null
    private var emptyView: View? = null
    private var multiMemberDialog: AutoRenewDialog? = null

    /**
     * Latest coupon list from showFlow; showMemberDialog does nothing while it is null.
     */
    private var multiMemberInfo: CouponList? = null
    private var emptyButton: View? = null
    private var protocolView: VipPayServiceView? = null
    private var payPresenter: PayViewPresenter? = null
    /**
     * The PayInfo sent in every request; syncPayInfo overwrites its fields from selectedInfo, and
     * setTitle overwrites its product fields on a tab switch.
     */
    private var productInfo : PayInfo = VipProductRegistry.forVipType(VipLevel.HUANGJING)
    private var fromPage: String = ""
    private var fromChannel: String = ""
    private var albumId: String = ""
    private var rpage:String = "Mobile_Casher"
    /**
     * Product chosen by the launch Uri, kept apart from productInfo so that show() and dismiss()
     * can restore the launch choice after setTitle has edited productInfo.
     */
    private var selectedInfo : PayInfo = VipProductRegistry.forVipType(VipLevel.HUANGJING)
    private var payFrame: SpeakerPayFragment? = null
    private var needShowAlert: Boolean = false
    private var needBackToHome: Boolean = false
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Page data saved by showOptions; setTitle replays it once through showResult when the tab pid
     * equals its nextUrl, then clears it.
     */
    private var cachedData: PageData? = null
    /**
     * True from show() until dismiss(); isShowing reports it.
     */
    private var loading: Boolean = false

    override fun getContentLayoutId(): Int {
        return LayoutIds.zalrivel_fragment
    }

    override fun getRpage(): String {
        return rpage
    }

    /**
     * vipType picks a default product, a non-empty pid known to the registry replaces it and an
     * unknown pid resets it to the HUANGJING product; later parameters then edit that object in
     * place. Example: pid unknown plus amount=30 gives the HUANGJING product with amount "30" and
     * appoint forced to 1.
     */
    override fun initArguments() {
        super.initArguments()
        val bundle = arguments
        val uri = bundle?.getParcelable<Uri>("payUri")
        if (uri != null) {
            val frValue = uri.getQueryParameter("fr")
            val fcValue = uri.getQueryParameter("fc")
            val aidValue = uri.getQueryParameter("aid")
            // A missing or non-numeric vipType falls back to code 0.
            val vipType = uri.getQueryParameter("vipType")?.toIntOrNull() ?: 0
            if (!StringUtils2.isEmptyString(frValue)) {
                fromPage = frValue.toString()
            }
            if (!StringUtils2.isEmptyString(fcValue)) {
                fromChannel = fcValue.toString()
            }
            if (!StringUtils2.isEmptyString(aidValue)) {
                albumId = aidValue.toString()
            }
            selectedInfo = VipProductRegistry.forVipType(VipLevel.fromIndex(vipType))
            val pid = uri.getQueryParameter("pid")
            if (pid != null) {
                if (!StringUtils2.isEmptyString(pid)) {
                    val payInfo = VipProductRegistry.findProduct(pid)
                    if (payInfo != null) {
                        selectedInfo = payInfo
                    } else {
                        selectedInfo = VipProductRegistry.forVipType(VipLevel.HUANGJING)
                    }
                }
            }
            val skuId = uri.getQueryParameter("skuId")
            if (!StringUtils2.isEmptyString(skuId)) {
                selectedInfo.skuId = skuId ?: ""
            }
            val appoint = uri.getQueryParameter("appoint")
            if (appoint != null) {
                selectedInfo.appoint = NumberUtils.toIntOrDefault(appoint, 0)
            }
            val amount = uri.getQueryParameter("amount")
            if (amount != null) {
                selectedInfo.amount = amount
            }
            val autoRenew = uri.getQueryParameter("vippayautorenew")
            if (autoRenew != null) {
                selectedInfo.autoRenew = autoRenew
            }
            // Read again from the same "fc" parameter: fromChannel only takes a non-empty value,
            // but selectedInfo.fc takes any value present, even an empty one.
            val fcFromUri = uri.getQueryParameter("fc")
            if (fcFromUri != null) {
                selectedInfo.fc = fcFromUri
            }
            // When selectedInfo carries an amount or skuId, appoint is forced to 1, replacing any
            // value read from the appoint parameter.
            if (!StringUtils2.isEmptyString(selectedInfo.amount)
                || !StringUtils2.isEmptyString(selectedInfo.skuId)
            ) {
                selectedInfo.appoint = 1
            }
            val marketContent = uri.getQueryParameter("marketExtendContent")
            if (marketContent != null) {
                selectedInfo.marketExtendContent = marketContent
            }
            // Both flags are false when their parameter is absent.
            needShowAlert = uri.getBooleanQueryParameter("needShowAlert", false)
            needBackToHome = uri.getBooleanQueryParameter("needBackToHome", false)
        }
    }

    /**
     * With needShowAlert set and no logged-in account, a detain dialog is shown whose close
     * callback exits; otherwise the page exits at once.
     */
    fun handleBack() {
        if (needShowAlert && LoginState.getAccount() == null) {
            showLoginDialog()
        } else {
            exitPage()
        }
    }

    /**
     * topView and fixedViewPager are asserted non-null here and used with !! later; backButton and
     * protocolView may be absent.
     */
    override fun initView() {
        contentFrame = mRootView.findViewById<View>(ViewIds.contentFrame) as Group?
        topView = mRootView.findViewById<View>(ViewIds.vipTopView) as VipPayTopView?
        topView!!.setOnViewClickListener(this)
        fixedViewPager = mRootView.findViewById<View>(ViewIds.fixedViewPager) as FixedViewPager?
        fixedViewPager!!.offscreenPageLimit = 1
        backButton = mRootView.findViewById<View>(ViewIds.backButton)
        if (backButton != null) {
            backButton!!.setOnClickListener {
                handleBack()
            }
        }
        val tabList = mRootView.findViewById<RecyclerView>(ViewIds.tabList)
        // The controller reports tab clicks back through onTabSelected.
        tabView = OverlappingTabController(requireActivity(), tabList, this)
        protocolView = mRootView.findViewById<View>(ViewIds.protocolView) as VipPayServiceView?
    }

    override fun setCallback(callback: SpeakerPayFragment) {
        payFrame = callback
    }

    /**
     * The pager adapter must exist before dismiss() sends the first request, because applyTabData
     * uses pagerAdapter with !! when the response arrives.
     */
    override fun bindData() {
        DebugLog.i(TAG, "bindData")
        topView!!.refreshState()
        setupViewPager()
        dismiss()
    }

    private fun setupViewPager() {
        val fragmentManager = requireActivity().supportFragmentManager
        pagerAdapter = TabPagerAdapter(this, fragmentManager, 1)
        fixedViewPager!!.adapter = pagerAdapter
        fixedViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the tab strip on the page reached by swiping.
            override fun onPageSelected(position: Int) {
                tabView?.selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onTabSelected(index: Int, tab: SubItem) {
        // Skips the assignment when the pager already shows the clicked tab's page.
        if (fixedViewPager!!.currentItem != index) {
            fixedViewPager!!.currentItem = index
        }
    }

    override fun onClose() {
        exitPage()
    }

    private fun exitPage() {
        if (needBackToHome) {
            RouterUtils.goToHomePage(activity, true)
        } else {
            activity?.finish()
        }
    }

    /**
     * The title text opens login and sends a show pingback with rseat "login"; the empty-view
     * button resends the request with productInfo as it stands.
     */
    override fun onClick(v: View?) {
        if (v?.id != ViewIds.titleText) {
            if (v?.id == ViewIds.managerRenewButton) {
                if (renewUrl != null) {
                    WebViewLauncher.startHalfWebContainer(context, renewUrl, "续费管理", null)
                }
            } else if (v?.id == ViewIds.multiMemberButton) {
                showMemberDialog()
            } else if (v?.id == ViewIds.emptyButton) {
                startPay(false, productInfo)
            }
        } else {
            RouterUtils.openLogin(activity)
            val pb = SpeakerPB2Statics().withRpage(getRpage()).withBlock("Mobile_Casher").withRseat("login")
            SpeakerPingback.sendShowPingback(pb, false)
        }
    }

    /**
     * The page is filled only when pageId equals the fixed code; any other value only shows a
     * toast with pageName. payFrame gets the data only if setCallback was called.
     */
    override fun showResult(data: PageData) {
        DebugLog.i(TAG, "onGetFrameDataSuccess Code: " + data.pageId)
        if ("A00000" == data.pageId) {
            extraInfo = data.pageType
            hideEmptyView()
            applyTabData(data)
            showVipIcon(data)
            if (payFrame != null) {
                payFrame!!.showVipPayData(data)
            }
            updateRenewButton(data)
            showProtocol(data)
        } else {
            val message = "数据加载失败: " + data.pageName
            ToastHelper.showTextToast(QyContext.getAppContext(), message)
        }
    }

    /**
     * The button is hidden unless real-name verified; otherwise renewUrl comes from flagsById
     * under the nextUrl key and the button shows only when it is non-empty. A null flagsById
     * leaves both renewUrl and visibility unchanged.
     */
    private fun updateRenewButton(data: PageData) {
        if (!PassportModuleHelper.isRealNameVerified()) {
            topView!!.setManagerRenewButtonVisibility(View.GONE)
        } else {
            val flagsById = data.flagsById
            if (flagsById != null) {
                renewUrl = flagsById[data.nextUrl]?.icon
                if (StringUtils2.isEmptyString(renewUrl)) {
                    topView!!.setManagerRenewButtonVisibility(View.GONE)
                } else {
                    topView!!.setManagerRenewButtonVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Uses only the first detail entry under nextUrl; a missing map or empty list leaves the
     * protocol view unchanged.
     */
    private fun showProtocol(data: PageData) {
        val detailsById = data.detailsById
        if (detailsById != null) {
            val details = detailsById[data.nextUrl]
            if (details != null && details.isNotEmpty()) {
                protocolView!!.bindProtocol(details[0].icon, null)
            }
        }
    }

    /**
     * Only the first section's rows become tabs and pages. The fragment's own arguments Bundle, or
     * a new one, gets fr, fc and aid added and is handed to every page.
     */
    private fun applyTabData(data: PageData) {
        val sections = data.sections
        val section = sections?.get(0)
        val rows = section?.rows
        if (rows != null) {
            tabView?.setTabs(rows)
            val arguments = arguments ?: Bundle()
            arguments.putString("fr", fromPage)
            arguments.putString("fc", fromChannel)
            arguments.putString("aid", albumId)
            pagerAdapter!!.setPages(rows, arguments)
            // Posted, so the default selection runs on a later pass of the main loop, after
            // setPages has returned.
            fixedViewPager!!.post { selectDefaultTab(rows) }
        }
    }

    /**
     * Returns an empty string when there is no tab controller or it has no id for the index.
     */
    override fun getTextById(id: Int): String {
        val tabId = tabView?.getTabId(id)
        return tabId ?: ""
    }

    /**
     * Picks the first visible tab; visible flags [false, true, true] give index 1.
     */
    private fun selectDefaultTab(tabs: List<SubItem>) {
        fixedViewPager!!.currentItem = tabs.indexOfFirst { it.visible }
    }

    override fun showLoading() {
        val loadingText = getString(StringIds.loading)
        showLoadingBar(loadingText)
    }

    override fun isShowing(): Boolean {
        return loading
    }

    /**
     * On success the data is cached for setTitle and the tabs are built; on failure the empty view
     * with its retry button is shown and a non-empty pageName is toasted.
     */
    override fun showOptions(data: PageData) {
        DebugLog.i(TAG, "onGetPayDataSuccess")
        if ("A00000" == data.pageId) {
            cachedData = data
            extraInfo = data.pageType
            hideEmptyView()
            applyTabData(data)
            showVipIcon(data)
        } else {
            showEmptyView(true)
            val message = data.pageName
            if (!StringUtils2.isEmptyString(message)) {
                ToastHelper.showTextToast(QyContext.getAppContext(), message)
            }
        }
    }

    /**
     * Shows the empty view with its retry button.
     */
    override fun dismissLoading() {
        showEmptyView(true)
    }

    override fun showLoginSuccess() {
        hideLoadingBar()
    }

    /**
     * Clears extraInfo so the next request is built without it, and restores productInfo to the
     * launch choice.
     */
    override fun show() {
        extraInfo = ""
        loading = true
        syncPayInfo()
        topView!!.refreshState()
    }

    /**
     * Ignored unless the tab controller holds pid. Matching cached data is replayed without a
     * request; otherwise the registry product's key and name are copied in, appoint is set to 1,
     * skuId and marketExtendContent are cleared, and a fast request is sent. amount, autoRenew and
     * fc keep their earlier values, and an unknown pid sends productInfo unchanged.
     */
    override fun setTitle(pid: String) {
        DebugLog.i(TAG, "loadPayDataForFrame: $pid")
        if (tabView?.containsTab(pid) == true) {
            if (cachedData != null && pid == cachedData!!.nextUrl) {
                showResult(cachedData!!)
                cachedData = null
            } else {
                val info = VipProductRegistry.findProduct(pid)
                if (info != null) {
                    productInfo!!.productKey = info.productKey
                    productInfo!!.productName = info.productName
                    productInfo!!.appoint = 1
                    productInfo!!.skuId = ""
                    productInfo!!.marketExtendContent = ""
                }
                startPay(true, productInfo)
            }
        } else {
            DebugLog.i(TAG, "loadPayDataWhenTableSwitch:isTabSelected: false")
        }
    }

    private fun showVipIcon(payData: PageData) {
        val icon = payData.footer?.name
        if (icon != null) {
            topView!!.setVipIcon(icon)
        }
    }

    /**
     * Ignored when the fragment is not added; the button is updated only when real-name verified
     * and the activity is absent or neither destroyed nor finishing.
     */
    override fun showFlow(usable: CouponList?) {
        if (!isAdded) {
            return
        }
        if (PassportModuleHelper.isRealNameVerified() && (activity == null || (activity != null && !activity!!.isDestroyed
                    && !activity!!.isFinishing))
        ) {
            multiMemberInfo = usable
            if (usable != null) {
                topView!!.setMultiMemberButtonVisibility(View.VISIBLE)
            } else {
                topView!!.setMultiMemberButtonVisibility(View.GONE)
            }
        }
    }

    /**
     * Re-syncs productInfo from selectedInfo, sends a normal request, then clears loading.
     */
    override fun dismiss() {
        syncPayInfo()
        startPay(false, productInfo)
        loading = false
    }

    /**
     * Copies field by field, so productInfo stays the same object and only its fields change.
     */
    private fun syncPayInfo() {
        productInfo!!.productKey = selectedInfo.productKey
        productInfo!!.productName = selectedInfo.productName
        productInfo!!.skuId = selectedInfo.skuId
        productInfo!!.amount = selectedInfo.amount
        productInfo!!.appoint = selectedInfo.appoint
        productInfo!!.marketExtendContent = selectedInfo.marketExtendContent
        productInfo!!.autoRenew = selectedInfo.autoRenew
        productInfo!!.fc = selectedInfo.fc
        productInfo!!.defaultAutoRenew = selectedInfo.defaultAutoRenew
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payPresenter = PayViewPresenter(this)
    }

    /**
     * Page type from the last successful response, sent with each PayRequest; show() resets it to
     * empty.
     */
    private var extraInfo: String = ""

    /**
     * The store request is always sent; page data is also loaded only for adult-verified users.
     */
    private fun startPay(fast: Boolean, info: PayInfo) {
        val payRequest = buildPayRequest(info)
        payPresenter!!.loadVipStore(payRequest, fast)
        if (PassportModuleHelper.isAdultVerified()) {
            payPresenter!!.loadPageData()
        }
    }

    /**
     * appoint is sent as a string and productName is sent as vipType; userId comes from the
     * passport module at build time.
     */
    private fun buildPayRequest(info: PayInfo): PayRequest {
        return PayRequest().apply {
            fv = BuildConfigUtils.getFv()
            appoint = info.appoint.toString()
            pid = info.productKey
            vipType = info.productName
            fc = info.fc
            payAutoRenew = info.autoRenew
            amount = info.amount
            this.extraInfo = this@VipPayFragment.extraInfo
            skuId = info.skuId
            userId = PassportModuleHelper.getUserId()
            marketExtendContent = info.marketExtendContent
        }
    }

    override fun onResume() {
        super.onResume()
        DebugLog.i(TAG, "onResume")
        topView!!.refreshState()
    }

    /**
     * Returns early when the fragment is not added or the activity is destroyed or finishing. The
     * stub is inflated at most once; if it cannot be found before that, nothing changes. In both
     * branches the empty view is shown and the content group is hidden.
     */
    private fun showEmptyView(show: Boolean) {
        if (!isAdded || !(activity == null || (activity != null && !activity!!.isDestroyed && !activity!!.isFinishing))) {
            return
        }
        if (emptyView == null) {
            val viewStub = mRootView.findViewById<ViewStub?>(ViewIds.emptyViewStub) ?: return
            val inflated = viewStub.inflate()
            emptyView = inflated
            emptyButton = inflated?.findViewById(ViewIds.emptyButton)
        }
        if (show) {
            emptyButton!!.visibility = View.VISIBLE
            emptyButton!!.setOnClickListener(this)
            (emptyView!!.findViewById<View>(ViewIds.emptyText) as TextView).text = getString(StringIds.emptyHint)
        } else {
            emptyButton!!.visibility = View.GONE
        }
        emptyView!!.visibility = View.VISIBLE
        contentFrame!!.visibility = View.GONE
    }

    /**
     * Same lifecycle guard as showEmptyView; the content group is shown again even when no empty
     * view was ever inflated.
     */
    private fun hideEmptyView() {
        if (!isAdded || !(activity == null || (activity != null && !activity!!.isDestroyed && !activity!!.isFinishing))) {
            return
        }
        val emptyView = emptyView
        if (emptyView != null && emptyView.visibility == View.VISIBLE) {
            emptyView.visibility = View.GONE
        }
        contentFrame!!.visibility = View.VISIBLE
    }

    /**
     * The dialog is created once and reused, and gets the latest coupon list on each opening.
     */
    private fun showMemberDialog() {
        if (multiMemberInfo == null) {
            return
        }
        if (multiMemberDialog == null) {
            multiMemberDialog = AutoRenewDialog(requireActivity(), ArrayIds.dialogStyle)
        }
        multiMemberDialog!!.setPageData(multiMemberInfo!!)
        multiMemberDialog!!.show()
    }

    /**
     * Clears queued orders, dismisses the coupon dialog and refreshes the tab controller when the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        OrderQueue.clearOrders()
        dismissDialog(multiMemberDialog)
        if (tabView != null) {
            tabView!!.refreshTabs()
        }
    }

    /**
     * Closing this dialog calls onClose, which leads to exitPage.
     */
    private fun showLoginDialog() {
        val dialog = VipDetainDialog(requireActivity())
        dialog.setOnCloseListener(this)
        dialog.show()
    }
}
