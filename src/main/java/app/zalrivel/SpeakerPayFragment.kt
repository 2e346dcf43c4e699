/*
 * Runs a payment page that lists purchasable plans, shows the price and a payment QR code for the
 * selected plan, and sends view and click statistics. Lifecycle callbacks read launch arguments
 * and the intent URI, register with the passport module, and reload the page on every resume.
 * Selecting a plan in the product adapter calls refreshQrCode, which hands the plan to the QR
 * task; the task answers through PayQrHandler messages that swap the QR image for a mask, arm a
 * reload timer, send purchase statistics and finish the activity. The fragment and the handler
 * both read the login state, pingback values and current plan fields.
 */
package app.zalrivel

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.BottomPopup
import app.passport.LoginListener
import app.passport.LoginListenerHelper
import app.pay.polling.BasePayTask
import app.pay.polling.OrderQueue
import app.pay.polling.QrCodePayTask2
import app.session.LoginState as PayState
import popup.PopDialog
import app.resourceids.ArrayIds
import app.resourceids.DimenIds
import app.resourceids.LayoutIds
import app.resourceids.StringIds
import app.resourceids.ViewIds
import app.speaker.playback.ApiUrls
import app.speaker.playback.ListenerRegistry
import app.log4.SpeakerLog
import app.pingback2.SpeakerPingback
import app.dialog2.ToastHelper
import app.tabs.ItemAdapter
import app.tabs.VipOptionAdapter
import app.throttle.CouponsManager
import app.ui.contract.LoadingView
import app.union.OnCloseListener
import app.union.UserInfoDialog
import app.vip.FeatureSwitch
import app.vip.ReportKeys
import app.vipinfo.CardItem
import app.vipinfo.PageData
import com.iqiyi.pay.qrcode.zalrivel.views.MaskLayerHelper
import com.iqiyi.pay.view.RedEnvelopeView
import com.iqiyi.passportsdk.model.PassportExBean
import com.velreren.video.speaker.galroto.CardFontFamily
import branoren.BranoRenDialogManager
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.context.utils.QyContextUtils
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.base.BaseFragment
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.icommunication.ModuleManager
import passport.module.PassportModuleHelper
import vip.product.VipProductRegistry
import vip2.PriceFormatter
import java.lang.ref.WeakReference

/**
 * The fragment is its own click, close, login and mask callback, so the passport module, the
 * presenter, the dialogs and the mask helper all report back into this one instance.
 */
class SpeakerPayFragment : BaseFragment(), View.OnClickListener, OnCloseListener,
    LoginListener, MaskLayerHelper.MaskComponentCallback {

    /**
     * Page name sent with the page pingback; updatePingBackValues also copies it into
     * pingBackValue.rPage, which every other pingback uses.
     */
    val rpage = "Mobile_Casher"
    private var payPopup: BottomPopup? = null
    private var presenter: LoadingView? = null
    private var loadingView: View? = null
    private var redEnvelopeView: RedEnvelopeView? = null
    private var redEnvelopeDialog: PopDialog? = null
    private var logoView: ImageView? = null
    /**
     * Created in onCreate; the QR show and hide methods use it, so it must exist before any
     * handler message reaches them.
     */
    private lateinit var qrCodeMaskLayer: MaskLayerHelper
    /**
     * Index passed to presenter.getTextById to get the pid, which keys the pay-type rows, the vip
     * type lookup and the pingback block; it is 0 until setPayPagePosition is called.
     */
    private var payPagePosition = 0
    private var qrCodeImage: QiyiDraweeView? = null
    private var noLoginView: View? = null
    private var vipView: View? = null
    private var qrCodeContainer: ViewGroup? = null
    private var priceMainText: TextView? = null
    private var priceDecimalText: TextView? = null
    private var productList: RecyclerView? = null
    private var productAdapter: VipOptionAdapter? = null
    private var payTypeList: RecyclerView? = null
    private var payTypeAdapter: ItemAdapter? = null
    private var vipPayData: PageData? = null
    private var loggedIn = false
    private var pageUrl: String? = null
    private var renewalManageUrl: String? = null
    /**
     * QR task built in initHandlerAndQrLoader; refreshQrCode feeds it plan details and it posts
     * its results to handler.
     */
    private var qrCodeLoader: BasePayTask? = null
    private var handler: PayQrHandler? = null
    /**
     * Empty when the launch arguments lack the key, so this field is never null.
     */
    private var defaultAmount: String = ""
    private var defaultAutoRenew: String = ""
    /**
     * Filled from the "fc" argument and replaced by a non-empty "fc" query parameter from the
     * intent URI; it is sent as v_fc and handed to the QR task.
     */
    private var fcCode: String = ""
    /**
     * Working copy of vipPayData.items; setVipPayData refills it and refreshProductList hands it
     * to the product adapter.
     */
    private val productItems = ArrayList<CardItem>()
    private var frSource: String = ""
    private var aid: String = ""
    private var pingBackValue = PingbackValues()
    /**
     * Snapshot taken in onCreate; updatePingBackValues compares it with the live state to choose
     * the block suffix.
     */
    private var loginState = LoginState.NO_LOGIN
    /**
     * Set when the product adapter reports a selection; it drives the price, the QR request, the
     * pingback "ext" field and the red envelope float.
     */
    private var currentProduct: CardItem? = null
    private val logTag = "PayPageFrame"

    /**
     * getLoginState returns the first constant for adult-verified non-member accounts, the second
     * for other adult-verified accounts and NO_LOGIN otherwise.
     */
    enum class LoginState {
        DUVIP,
        IQIYI_ACCOUNT,
        NO_LOGIN
    }

    /**
     * Mutable holder for the page, block and seat names that every pingback in this file reads; it
     * is refilled on each updatePingBackValues call.
     */
    class PingbackValues {
        var rPage: String = ""
        var block: String = ""
        var buySuccess: String = ""
        var scanSuccess: String = ""

        /**
         * Used only for logging; scanSuccess is left out of the text.
         */
        override fun toString(): String {
            return StringBuffer()
                .append("rPage: ").append(rPage).append("  ")
                .append("block: ").append(block).append("  ")
                .append("buySuccess:").append(buySuccess)
                .toString()
        }
    }

    /**
     * Splits the formatted amount at the decimal point and drops trailing empty or "00" parts. For
     * example, "30.00" becomes ["30"], so only the main text shows and the decimal view is hidden.
     * "19.9" becomes ["19","9"], which shows "19" and ".9". A result with three or more parts
     * changes nothing. A null plan or an unbound price view also skips the update.
     */
    private fun showPrice(vipProduct: CardItem?) {
        if (vipProduct != null && priceMainText != null) {
            var amount = vipProduct.price
            val redEnvelope = vipProduct.redEnvelope
            // needPayFee replaces price only when the red envelope is enabled, has a non-empty
            // quality and loop is true; the float's close handler sets loop, so the price changes
            // after the float is closed.
            if (redEnvelope != null && redEnvelope.enabled && !StringUtils2.isEmptyString(redEnvelope.quality) && redEnvelope.loop) {
                amount = vipProduct.needPayFee
            }
            // Throws if the formatter returns null for this amount.
            val priceStr = PriceFormatter.format(amount)!!
            // Trailing empty or "00" parts are dropped so whole prices show without decimals
            val priceParts = Regex("\\.").split(priceStr, 0)
                .dropLastWhile { it.isEmpty() || "00" == it }
                .toTypedArray()
            if (priceParts.size == 1) {
                priceMainText?.setText(priceParts[0])
                priceDecimalText?.setVisibility(View.GONE)
                return
            }
            if (priceParts.size == 2) {
                priceDecimalText?.setVisibility(View.VISIBLE)
                priceMainText?.setText(priceParts[0])
                priceDecimalText?.setText("." + priceParts[1])
            }
        }
    }

    /**
     * Shows the vip layout for an enabled pay state or an adult-verified account and the no-login
     * layout otherwise; the !! calls require findViews to have run.
     */
    private fun updateVipViews() {
        if (PayState.isEnabled() || PassportModuleHelper.isAdultVerified()) {
            noLoginView!!.setVisibility(View.GONE)
            vipView!!.setVisibility(View.VISIBLE)
        } else {
            noLoginView!!.setVisibility(View.VISIBLE)
            vipView!!.setVisibility(View.GONE)
        }
    }

    /**
     * The same condition as updateVipViews picks between the bare QR image and the container that
     * can carry a mask, so both methods stay in step.
     */
    private fun updateNoLoginViews() {
        if (PayState.isEnabled() || PassportModuleHelper.isAdultVerified()) {
            qrCodeContainer?.setVisibility(View.GONE)
            qrCodeImage?.setVisibility(View.VISIBLE)
        } else {
            qrCodeContainer?.setVisibility(View.VISIBLE)
            qrCodeImage?.setVisibility(View.GONE)
        }
    }

    /**
     * Registers this fragment as the passport callback with request code 10009; onDestroy sends
     * the matching 10010 request through requestPassportLogout.
     */
    private fun requestPassportData() {
        val passportModule = ModuleManager.getInstance().passportModule
        val passportExBean = PassportExBean.obtain(10009)
        passportExBean.passportCallback = this
        passportModule.sendDataToModule(passportExBean)
    }

    /**
     * Entry point for loaded page data: it stores the data, syncs the QR views, refreshes the plan
     * and pay-type lists, shows or hides the popup, schedules the red envelope float and then
     * sends the page and show pingbacks.
     */
    fun showVipPayData(vipPayData: PageData) {
        setVipPayData(vipPayData)
        val statics = SpeakerPB2Statics()
        statics.setRpage(pingBackValue.rPage)
        statics.addOthers(getPingBackParams())
        updateNoLoginViews()
        refreshPayTypes()
        showPayPopup()
        // The float runs 300 ms later and re-checks visibility itself, because the fragment may be
        // paused by then.
        productList?.postDelayed({ showRedEnvelopeFloat() }, 300)
        val statics2 = SpeakerPB2Statics().setRpage(rpage).addOthers(getPingBackParams())
        SpeakerPingback.sendPagePingback(statics2)
        val statics3 = SpeakerPB2Statics().setRpage(pingBackValue.rPage).setBlock(pingBackValue.block)
            .addOthers(getPingBackParams())
        SpeakerPingback.sendShowPingback(statics3)
    }

    /**
     * Posts message 5, so the purchase pingbacks and the delayed finish run on the main thread;
     * nothing happens if initView has not yet created the handler.
     */
    override fun onClose() {
        val payHandler = handler?.obtainMessage(5)
        payHandler?.sendToTarget()
    }

    fun setPresenter(presenter: LoadingView?) {
        this.presenter = presenter
    }

    fun setPayPagePosition(payPagePosition: Int) {
        this.payPagePosition = payPagePosition
    }

    /**
     * Only non-member accounts get the bottom popup, created lazily and shown once; for other
     * accounts a popup that is already showing is dismissed.
     */
    fun showPayPopup() {
        if (BranoRenDialogManager.isNonMemberAccount()) {
            if (payPopup == null) {
                payPopup = BottomPopup(getActivity())
            }
            val popup = payPopup
            if (popup != null && !popup.isShowing()) {
                payPopup?.setAnimationStyle(ArrayIds.popupAnimation)
                payPopup?.showAtBottom()
                return
            }
            return
        }
        val popup = payPopup
        if (popup != null && popup.isShowing()) {
            popup.dismiss()
        }
    }

    override fun bindData() {
        return
    }

    override fun getContentLayoutId(): Int {
        return LayoutIds.fragmentSpeakerPay
    }

    /**
     * Missing argument keys become empty strings; the pingback values are then refreshed with the
     * current login success flag.
     */
    override fun initArguments() {
        super.initArguments()
        val arguments = getArguments()
        if (arguments != null) {
            val amount = arguments.getString("defaultAmount")
            this.defaultAmount = if (amount != null) amount else ""
            val autoRenew = arguments.getString("defaultAutoRenew")
            this.defaultAutoRenew = if (autoRenew != null) autoRenew else ""
            val fc = arguments.getString("fc")
            this.fcCode = if (fc != null) fc else ""
        }
        DebugLog.i(logTag, "initArguments")
        updatePingBackValues(PayState.isLoginSuccess())
    }

    /**
     * Order matters: the views must be found before initAdapters attaches adapters to the lists,
     * and the handler and QR task come last.
     */
    override fun initView() {
        hideRedEnvelopeMask()
        findViews()
        initAdapters()
        initHandlerAndQrLoader()
    }

    /**
     * Joins amount and payAutoRenew: amount 12 with payAutoRenew "3" gives "12_3"; a null plan
     * gives "". The purchase seat in message 5 uses this key.
     */
    fun getProductKey(vipProduct: CardItem?): String {
        if (vipProduct != null) {
            return "${vipProduct.amount}_${vipProduct.payAutoRenew}"
        }
        return ""
    }

    /**
     * Handles four view ids and ignores any other view. Renewal management opens only when a
     * renewal URL has been stored.
     */
    override fun onClick(view: View?) {
        val url: String?
        when (view?.id) {
            ViewIds.protocolText -> {
                onProtocolClicked()
            }
            ViewIds.retryButton -> {
                requestPayData()
            }
            ViewIds.reloadButton -> {
                reloadPayPage()
            }
            ViewIds.renewalManage -> {
                url = renewalManageUrl
                if (url != null) {
                    WebViewLauncher.startHalfWebContainer(context, url, "续费管理", null)
                }
            }
            else -> {
                return
            }
        }
    }

    /**
     * Query parameters from the launching URI replace the stored values only when they are
     * non-empty, so values from the arguments survive a URI without them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        qrCodeMaskLayer = MaskLayerHelper()
        val activity = getActivity()
        val intent = activity?.getIntent()
        val data = intent?.getData()
        if (data != null) {
            val fr = data.getQueryParameter("fr")
            val fc = data.getQueryParameter("fc")
            val aid = data.getQueryParameter("fr")
            if (!StringUtils2.isEmptyString(fr)) {
                this.frSource = fr.toString()
            }
            if (!StringUtils2.isEmptyString(fc)) {
                this.fcCode = fc.toString()
            }
            if (!StringUtils2.isEmptyString(aid)) {
                this.aid = aid.toString()
            }
        }
        // The login state is recorded before any pingback values are computed on resume, which
        // gives updatePingBackValues its baseline.
        loginState = getLoginState()
        DebugLog.i(logTag, "payUri = " + data)
        requestPassportData()
    }

    /**
     * Tears down in this order: passport unregister, polling stop, then removal of every pending
     * handler message, so a queued finish or reload cannot reach this fragment; then the countdown
     * stops and any showing float dialog is dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        DebugLog.i(logTag, "onDestroy")
        requestPassportLogout()
        qrCodeLoader?.stopPolling()
        if (handler != null) {
            cancelQrCodeTimeout()
            handler?.removeCallbacksAndMessages(null)
        }
        productAdapter?.refreshAll()
        redEnvelopeView?.stopCountDown()
        val popDialog = redEnvelopeDialog
        if (popDialog != null && popDialog.isShowing()) {
            redEnvelopeDialog?.dismiss()
            redEnvelopeDialog = null
        }
    }

    /**
     * Acts only while the fragment is visible: pingback values are recomputed as logged in and the
     * presenter is shown.
     */
    override fun onLogin() {
        DebugLog.i(logTag, "onLogin =====")
        if (isVisible) {
            DebugLog.i(logTag, "onLogin ===== reload all")
            updatePingBackValues(true)
            presenter?.show()
        }
    }

    override fun onLoginUserInfoChanged() {
        DebugLog.i(logTag, "onLoginUserInfoChanged =====")
        presenter?.show()
    }

    override fun onLogout() {
        DebugLog.i(logTag, "onLogout =====")
        presenter?.show()
    }

    /**
     * Calls startQueryScheduler on the QR task when the page is paused; the task may be null
     * before initView.
     */
    override fun onPause() {
        super.onPause()
        DebugLog.i(logTag, "onPause: " + getPid())
        qrCodeLoader?.startQueryScheduler()
    }

    /**
     * Rebinds the presenter callback on every resume. When the enable flag is set and the account
     * is real-name verified, the flag is cleared and the activity finishes without reloading.
     * Otherwise pingback values are refreshed and the whole page reloads.
     */
    override fun onResume() {
        super.onResume()
        DebugLog.i(
            logTag,
            "onResume pid: " + getPid() + " hashCode: " + hashCode() + " payPagePosition: " + payPagePosition
        )
        presenter?.setCallback(this)
        if (ApiUrls.enableFlag && PassportModuleHelper.isRealNameVerified()) {
            ApiUrls.enableFlag = false
            requireActivity().finish()
            return
        }
        updatePingBackValues(PayState.isLoginSuccess())
        reloadPayPage()
    }

    /**
     * Re-adds this fragment as a login listener when the account is switched.
     */
    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)
    }

    /**
     * Opens the protocol page taken by setVipPayData from detailsById; nothing happens before that
     * URL is set.
     */
    override fun onProtocolClicked() {
        val url = this.pageUrl
        if (url != null) {
            WebViewLauncher.openSpeakerWebView(context, url, null)
        }
    }

    /**
     * Selection locks the switch and removes any mask so the QR image shows; deselection does
     * nothing.
     */
    override fun onSelectedChanged(isSelected: Boolean) {
        if (isSelected) {
            PayState.setSwitchLocked(true)
            showQrCodeImage()
        }
    }

    private fun finishActivity() {
        if (getActivity() != null) {
            requireActivity().finish()
        }
    }

    private fun requestPassportLogout() {
        val passportExBean = PassportExBean.obtain(10010)
        passportExBean.passportCallback = this
        ModuleManager.getInstance().passportModule.sendDataToModule(passportExBean)
    }

    /**
     * Guards the float dialog calls: the activity must exist and be neither finishing nor
     * destroyed. A false result is logged.
     */
    private fun isActivityAlive(): Boolean {
        val activity = getActivity()
        val isAlive = activity != null && !activity.isFinishing() && !activity.isDestroyed()
        if (!isAlive) {
            SpeakerLog.printInfo(logTag, "SpeakerPayActivity is not alive")
        }
        return isAlive
    }

    private fun getLoginState(): LoginState {
        if (PassportModuleHelper.isAdultVerified()) {
            if (BranoRenDialogManager.isNonMemberAccount()) {
                return LoginState.DUVIP
            }
            return LoginState.IQIYI_ACCOUNT
        }
        return LoginState.NO_LOGIN
    }

    /**
     * Builds a fresh map on each call. "pu" carries the auth cookie only for adult-verified
     * accounts, "v_test" carries the page URL, and "ext" plus the three red envelope fields are
     * added only when a plan is selected and has a red envelope.
     */
    private fun getPingBackParams(): HashMap<String, String> {
        var pu = ""
        if (PassportModuleHelper.isAdultVerified()) {
            pu = PassportModuleHelper.getAuthCookie()
        }
        var vTest = ""
        val vipPayData = this.vipPayData
        if (vipPayData != null) {
            if (!StringUtils2.isEmptyString(vipPayData.pageUrl)) {
                val string = vipPayData.pageUrl
                vTest = string.orEmpty()
            }
        }
        val params = HashMap<String, String>()
        params["bstp"] = "56"
        params[ReportKeys.vPid] = getPid()
        params[ReportKeys.vPlf] = QyContextUtils.getPlatformCode(QyContext.getAppContext())
        params["fv"] = BuildConfigUtils.getFv()
        params["v"] = QyContext.getClientVersion(QyContext.getAppContext())
        params["viptype"] = getVipType()
        params["pu"] = pu
        params["v_fc"] = this.fcCode
        params["aid"] = this.aid
        params["v_test"] = vTest
        params["fr_version"] = "FromCasher=1"
        val curZalriVelProduct = this.currentProduct
        if (curZalriVelProduct != null) {
            params["ext"] = curZalriVelProduct.pingbackExt
            DebugLog.i(logTag, "mCurrentVipProduct is: " + currentProduct?.name)
            val redEnvelope = curZalriVelProduct.redEnvelope
            if (redEnvelope != null) {
                params["e"] = redEnvelope.subtitleUrl
                params["bkt"] = redEnvelope.audioUrl
                params["r_area"] = redEnvelope.coverUrl
                DebugLog.i(logTag, "red price: " + redEnvelope.type)
            }
        }
        return params
    }

    /**
     * Falls back to "" when there is no presenter or it has no text for payPagePosition, so
     * callers never get null.
     */
    private fun getPid(): String {
        val presenter = this.presenter
        val string = if (presenter != null) {
            presenter.getTextById(payPagePosition)
        } else {
            null
        }
        if (string != null) {
            return string
        }
        return ""
    }

    /**
     * Joins the prefix with type, amount and payAutoRenew; type 1, amount 12 and payAutoRenew "3"
     * give "bt_package_show_1_12_3".
     */
    private fun getProductShowBlock(vipProduct: CardItem): String {
        val productItemBlock = StringBuffer().append("bt_package_show").append("_")
            .append(vipProduct.type).append("_").append(vipProduct.amount)
            .append("_").append(vipProduct.payAutoRenew)
            .toString()
        DebugLog.i(logTag, "ProductItemBlock: $productItemBlock")
        return productItemBlock
    }

    /**
     * For an enabled pay state or an adult-verified account, it shows the price and sends the
     * plan, a square size taken from the QR dimension, the fc code, the pid and the page URL to
     * the QR task. For other accounts it only toggles the layouts, so no QR is requested.
     */
    private fun refreshQrCode(vipProduct: CardItem) {
        Log.i(logTag, "getQRCodeUrl =====")
        if (PayState.isEnabled() || PassportModuleHelper.isAdultVerified()) {
            showPrice(vipProduct)
            updateVipViews()
            if (qrCodeLoader != null) {
                val dimen = resources.getDimensionPixelSize(DimenIds.qrCodeSize)
                qrCodeLoader?.setPayInfo(dimen, dimen, vipProduct, this.fcCode, getPid(), vipPayData?.pageUrl)
                return
            }
            return
        }
        updateVipViews()
    }

    /**
     * Same layout as the product show block, with the float prefix; the float listener uses it for
     * every red envelope pingback.
     */
    private fun getRedFloatShowBlock(vipProduct: CardItem): String {
        val redFloatShowBlock = StringBuffer().append("bt_redpacket_float_show").append("_")
            .append(vipProduct.type).append("_").append(vipProduct.amount)
            .append("_").append(vipProduct.payAutoRenew)
            .toString()
        DebugLog.i(logTag, "RedFloatBlock: $redFloatShowBlock")
        return redFloatShowBlock
    }

    /**
     * Looks up the registered product for the current pid and returns its name, or "" when there
     * is no match.
     */
    private fun getVipType(): String {
        val product = VipProductRegistry.findProduct(getPid())
        val string = if (product != null) {
            product.productName
        } else {
            null
        }
        if (string != null) {
            return string
        }
        return ""
    }

    /**
     * Undoes a mask: the mask layer is removed from the container before the container is hidden
     * and the bare image shown.
     */
    private fun showQrCodeImage() {
        qrCodeMaskLayer.removeMaskLayer(qrCodeContainer)
        qrCodeContainer?.setVisibility(View.GONE)
        qrCodeImage?.setVisibility(View.VISIBLE)
    }

    /**
     * Wires the plan adapter callbacks. A bound item sends its show pingback once. A selection
     * becomes currentProduct, refreshes the QR and sends click stats. Invalid data clears the
     * adapter and reloads only while visible. The !! throws when there is no context.
     */
    private fun initAdapters() {
        val context = getContext()
        this.productAdapter = if (context != null) VipOptionAdapter(context) else null
        productAdapter!!.setCallback(object : VipOptionAdapter.ProductCallback {
            override fun onOptionBound(cardItem: CardItem) {
                sendProductShowStats(cardItem)
            }

            override fun onOptionSelected(cardItem: CardItem, position: Int, isAutoSelect: Boolean) {
                currentProduct = cardItem
                DebugLog.i(
                    logTag,
                    "reLoadAll lifecycle.currentState = " + lifecycle.currentState + "  sendPingBack: " + isAutoSelect
                )
                SpeakerLog.printInfo(
                    logTag,
                    "click pay option amount = " + cardItem.amount + "  payAutoRenew = " + cardItem.payAutoRenew
                )
                refreshQrCode(cardItem)
                sendProductClickStats(cardItem)
            }

            override fun onDataInvalid() {
                productAdapter?.refreshAll()
                if (isFragmentVisible()) {
                    requestPayData()
                }
            }
        })
        // The plan list scrolls vertically (orientation 1) and the pay-type list horizontally
        // (orientation 0).
        productList?.setLayoutManager(LinearLayoutManager(getContext(), 1, false))
        productList?.setAdapter(productAdapter)
        val context2 = getContext()
        this.payTypeAdapter = if (context2 != null) ItemAdapter(context2) else null
        payTypeList?.setLayoutManager(LinearLayoutManager(getContext(), 0, false))
        payTypeList?.setAdapter(payTypeAdapter)
    }

    /**
     * Needs mRootView to be inflated; both price views get the same typeface so the whole and
     * decimal parts match.
     */
    private fun findViews() {
        this.noLoginView = mRootView.findViewById(ViewIds.noLoginLayout)
        this.vipView = mRootView.findViewById(ViewIds.vipLayout)
        this.qrCodeContainer = mRootView.findViewById(ViewIds.qrCodeLayout)
        this.logoView = mRootView.findViewById(ViewIds.logoImage)
        this.productList = mRootView.findViewById(ViewIds.productList)
        this.payTypeList = mRootView.findViewById(ViewIds.payTypeList)
        this.qrCodeImage = mRootView.findViewById(ViewIds.qrCodeImage)
        this.priceMainText = mRootView.findViewById(ViewIds.priceText)
        this.priceDecimalText = mRootView.findViewById(ViewIds.priceDecimalText)
        priceMainText?.setTypeface(CardFontFamily.getTypeFace(QyContext.getAppContext(), "impact"))
        priceDecimalText?.setTypeface(CardFontFamily.getTypeFace(QyContext.getAppContext(), "impact"))
    }

    /**
     * The protocol URL is the icon of the first entry that detailsById lists under nextUrl; if
     * that entry is missing or empty, the previous URL is kept.
     */
    private fun setVipPayData(vipPayData: PageData) {
        this.vipPayData = vipPayData
        val detailsById = vipPayData.detailsById
        if (detailsById != null) {
            val list = detailsById[vipPayData.nextUrl]
            if (list != null && list.isNotEmpty()) {
                this.pageUrl = list[0].icon
            }
        }
        productItems.clear()
        productItems.addAll(vipPayData.items)
    }

    /**
     * Picks the block name from the stored and live login states. If they are equal, verified
     * accounts get suffix _2 and others get _3. If the stored state was NO_LOGIN, a successful
     * login gives _4 and otherwise _2. Any other change leaves the block unchanged. Three pids get
     * their own prefix and every other pid gets the gold prefix, so an unchanged, unverified state
     * with an unknown pid gives "gold_cash_3".
     */
    private fun updatePingBackValues(isLoginSuccess: Boolean) {
        PayState.setLoginSuccess(isLoginSuccess)
        pingBackValue.rPage = rpage
        pingBackValue.buySuccess = "buy_success"
        pingBackValue.scanSuccess = "scan_success"
        val prevState = this.loginState
        val curState = getLoginState()
        if (prevState == curState) {
            if (PassportModuleHelper.isAdultVerified()) {
                pingBackValue.block = when (getPid()) {
                    "adb3376b039b970b" -> "diamond_cash_2"
                    "82f288fc119015a7" -> "platinum_cash_2"
                    "a5be44ef5fa6645e" -> "basic_cash_2"
                    else -> "gold_cash_2"
                }
            } else {
                pingBackValue.block = when (getPid()) {
                    "adb3376b039b970b" -> "diamond_cash_3"
                    "82f288fc119015a7" -> "platinum_cash_3"
                    "a5be44ef5fa6645e" -> "basic_cash_3"
                    else -> "gold_cash_3"
                }
            }
        } else if (this.loginState == LoginState.NO_LOGIN) {
            if (isLoginSuccess) {
                pingBackValue.block = when (getPid()) {
                    "adb3376b039b970b" -> "diamond_cash_4"
                    "82f288fc119015a7" -> "platinum_cash_4"
                    "a5be44ef5fa6645e" -> "basic_cash_4"
                    else -> "gold_cash_4"
                }
            } else {
                pingBackValue.block = when (getPid()) {
                    "adb3376b039b970b" -> "diamond_cash_2"
                    "82f288fc119015a7" -> "platinum_cash_2"
                    "a5be44ef5fa6645e" -> "basic_cash_2"
                    else -> "gold_cash_2"
                }
            }
        }
        SpeakerLog.printInfo(logTag, "mPingBackValue = $pingBackValue")
    }

    /**
     * The handler holds the fragment weakly, and the QR task gets the application context plus
     * that handler to post its results.
     */
    private fun initHandlerAndQrLoader() {
        val payQrHandler = PayQrHandler(this)
        this.handler = payQrHandler
        this.qrCodeLoader = QrCodePayTask2(QyContext.getAppContext(), payQrHandler)
    }

    /**
     * Hides the loading layout and keeps a reference to it in loadingView.
     */
    private fun hideRedEnvelopeMask() {
        val findViewById = mRootView.findViewById<View>(ViewIds.loadingLayout)
        this.loadingView = findViewById
        findViewById?.setVisibility(View.GONE)
    }

    /**
     * True only when the selected plan's payAutoRenew is "3"; with no plan selected it is false.
     */
    private fun isAutoRenewProduct(): Boolean {
        val payAutoRenew = currentProduct?.payAutoRenew
        return payAutoRenew == "3"
    }

    /**
     * Clears queued orders before requesting data, so order messages that arrive later cannot
     * update an order from the previous load.
     */
    fun reloadPayPage() {
        OrderQueue.clearOrders()
        requestPayData()
        updateVipViews()
        updateNoLoginViews()
        loggedIn = PassportModuleHelper.isAdultVerified()
    }

    /**
     * When the presenter is showing, it is dismissed and nothing else happens; otherwise its title
     * is set to the current pid.
     */
    private fun requestPayData() {
        DebugLog.i(logTag, "requestPayData pid: " + getPid() + "  hashCode= " + hashCode())
        val presenter = this.presenter
        if (presenter != null && presenter.isShowing()) {
            this.presenter?.dismiss()
            return
        }
        this.presenter?.setTitle(getPid())
    }

    /**
     * The reported flag on the plan ensures the show pingback goes out once per plan object, even
     * when the list rebinds it.
     */
    private fun sendProductShowStats(vipProduct: CardItem) {
        if (!vipProduct.reported) {
            val statics = SpeakerPB2Statics().setRpage(pingBackValue.rPage)
                .setBlock(getProductShowBlock(vipProduct)).addOthers(getPingBackParams())
            SpeakerPingback.sendShowPingback(statics)
            vipProduct.reported = true
        }
    }

    /**
     * Click pingbacks are sent only for plans that carry a red envelope.
     */
    private fun sendProductClickStats(vipProduct: CardItem) {
        if (vipProduct.redEnvelope == null) {
            return
        }
        val statics = SpeakerPB2Statics().setRpage(pingBackValue.rPage)
            .setBlock(getProductShowBlock(vipProduct)).setRseat("bt_package_click")
            .addOthers(getPingBackParams())
        SpeakerPingback.sendClickPingback(statics, false)
    }

    /**
     * A Bitmap is set directly and a Uri is loaded by URI; any other value leaves the image
     * unchanged, but the mask or image choice below still runs.
     */
    private fun onQrCodeGenerated(qrcode: Any?) {
        if (qrCodeImage != null) {
            if (qrcode is Bitmap) {
                qrCodeImage?.setImageBitmap(qrcode)
            } else if (qrcode is Uri) {
                qrCodeImage?.let { image ->
                    image.setImageURI(qrcode)
                }
            }
        }
        // 续费 只走遮罩显示
        if (isAutoRenewProduct() && PayState.isSwitchAllowed()) {
            showQrCodeMaskOnly()
        } else {
            showQrCodeImage()
        }
    }

    /**
     * Used after a QR failure or a timeout; it also drops the pending reload timer, since the
     * shown code is no longer valid.
     */
    private fun showQrCodeMask() {
        qrCodeContainer?.setVisibility(View.VISIBLE)
        qrCodeMaskLayer.showMaskLayer(qrCodeContainer, qrCodeImage, this)
        qrCodeImage?.setVisibility(View.GONE)
        cancelQrCodeTimeout()
    }

    /**
     * Unlike showQrCodeMask, it uses the protocol mask and leaves the reload timer running.
     */
    private fun showQrCodeMaskOnly() {
        qrCodeContainer?.setVisibility(View.VISIBLE)
        qrCodeImage?.setVisibility(View.GONE)
        qrCodeMaskLayer.showProtocolMaskLayer(qrCodeContainer, qrCodeImage, this)
    }

    /**
     * Requires all three: added, visible and resumed.
     */
    private fun isFragmentVisible(): Boolean {
        return isAdded()
                && isVisible()
                && isResumed()
    }

    /**
     * Removes only message 13, the delayed page reload; other queued messages stay.
     */
    private fun cancelQrCodeTimeout() {
        handler?.removeMessages(13)
    }

    /**
     * Shows the red envelope float only while the fragment is visible and the selected plan's
     * envelope is enabled and visible, and only before its duration, which is compared with the
     * current epoch milliseconds. A missing duration counts as 0, so the float never shows. Any
     * old view and dialog are replaced.
     */
    private fun showRedEnvelopeFloat() {
        if (!isFragmentVisible()) {
            DebugLog.i(logTag, "do not showRedEnvelopeFloat, because of fragment is not visible. Pid: " + getPid())
            return
        }
        DebugLog.i(logTag, "showRedEnvelopeFloat ====== " + getPid() + " isVisible: " + isVisible)
        val product = currentProduct
        if (product != null) {
            val redEnvelope = product.redEnvelope
            if (redEnvelope != null && redEnvelope.enabled && redEnvelope.visible && System.currentTimeMillis() < (currentProduct?.redEnvelope?.duration ?: 0L)) {
                if (redEnvelopeView != null) {
                    redEnvelopeView = null
                }
                redEnvelopeView = RedEnvelopeView(getContext())
                if (redEnvelopeDialog != null) {
                    redEnvelopeDialog?.dismiss()
                    redEnvelopeDialog = null
                }
                // Each click or show callback sends a pingback built from the float block of the
                // plan it reports.
                val listener = object : RedEnvelopeView.RedEnvelopeListener {
                    override fun onOpenClick(cardItem: CardItem) {
                        DebugLog.i(logTag, "onCloseClick")
                        val statics = SpeakerPB2Statics()
                            .setRpage(pingBackValue.rPage)
                            .setBlock(getRedFloatShowBlock(cardItem))
                            .setRseat("bt_redpacket_float_close")
                            .addOthers(getPingBackParams())
                        SpeakerPingback.sendClickPingback(statics, false)
                    }

                    override fun onShown(cardItem: CardItem) {
                        DebugLog.i(logTag, "onRedFloatShow")
                        val statics = SpeakerPB2Statics()
                            .setRpage(pingBackValue.rPage)
                            .setBlock(getRedFloatShowBlock(cardItem))
                            .addOthers(getPingBackParams())
                        SpeakerPingback.sendShowPingback(statics)
                    }

                    override fun onDetailClick(cardItem: CardItem) {
                        DebugLog.i(logTag, "onUseButtonClick")
                        val statics = SpeakerPB2Statics()
                            .setRpage(pingBackValue.rPage)
                            .setBlock(getRedFloatShowBlock(cardItem))
                            .setRseat("bt_redpacket_float_click")
                            .addOthers(getPingBackParams())
                        SpeakerPingback.sendClickPingback(statics, false)
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    override fun onClosed() {
                        DebugLog.i(logTag, "onContinueCount ===== ")
                        if (isActivityAlive()) {
                            redEnvelopeDialog?.dismiss()

                            if (currentProduct?.redEnvelope?.autoPlay == true && System.currentTimeMillis() >= (currentProduct?.redEnvelope?.duration ?: 0L)) {
                                handler?.postDelayed({
                                    requestPayData()
                                }, 500)
                            } else {
                                currentProduct?.redEnvelope?.loop = true
                                currentProduct?.redEnvelope?.muted = true
                                vipPayData?.items?.forEach { vipProduct ->
                                    vipProduct.redEnvelope?.let {
                                        if (it.retryCount == 2 || it.retryCount == 1) {
                                            it.loop = true
                                        }
                                    }
                                }
                                productAdapter?.notifyDataSetChanged()
                                currentProduct?.let { vipProduct ->
                                    refreshQrCode(vipProduct)
                                }
                            }
                        }
                    }

                    override fun onShowError() {
                        if (isActivityAlive()) {
                            redEnvelopeDialog?.dismiss()
                        }
                    }
                }
                // The dialog is created even when the activity is gone, but it is shown and the
                // view started only while the activity is alive.
                this.redEnvelopeDialog = PopDialog.create(getContext(), redEnvelopeView)
                if (isActivityAlive()) {
                    redEnvelopeDialog?.show()
                    redEnvelopeDialog?.adjustWindow()
                    redEnvelopeView?.show(
                        getActivity(),
                        currentProduct?.redEnvelope,
                        currentProduct,
                        listener
                    )
                }
            }
        }
    }

    /**
     * Hands the working copy of plans to the adapter, then scrolls to the selected plan 200 ms
     * later.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshProductList() {
        productAdapter?.setData(this.productItems)
        productAdapter?.notifyDataSetChanged()
        try {
            productList?.postDelayed({
                productList?.smoothScrollToPosition(productAdapter?.getSelectedPosition()!!)
            }, 200)
        } catch (e: Exception) {
            ExceptionUtils.printStackTrace(e)
        }
    }

    /**
     * Refreshes the plan list first, then loads the pay-type row for the current pid; a missing or
     * empty row leaves the pay-type adapter unchanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshPayTypes() {
        val vipPayData = this.vipPayData
        if (vipPayData != null) {
            refreshProductList()
            val rowsById = vipPayData.rowsById
            if (rowsById != null) {
                rowsById[getPid()]?.let {
                    if (it.size > 0) {
                        payTypeAdapter?.setData(it)
                        payTypeAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    // Handles QR code, order and login events for the pay page on the main thread
    class PayQrHandler(fragment: SpeakerPayFragment) : Handler(Looper.getMainLooper()) {
        /**
         * A weak reference lets pending delayed messages run without keeping the fragment alive;
         * every branch that needs the fragment checks it for null.
         */
        private val fragmentRef = WeakReference(fragment)

        /**
         * Branches by message code: 1 and 2 report a QR result, 4 and 5 complete a purchase, 6
         * reports a timeout, 8 finishes the activity, 9 shows the account dialog, 10 records an
         * order, 11 handles a login and 13 reloads the page.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // A Bitmap is shown as is and a String is parsed as a Uri. When a session token
                // exists, the reload timer restarts at 300000 ms, which is five minutes.
                1 -> {
                    val obj = msg.obj ?: return
                    val fragment = fragmentRef.get()
                    if (fragment != null) {
                        if (obj is Bitmap) {
                            fragment.onQrCodeGenerated(msg.obj as Bitmap)
                        } else if (obj is String) {
                            fragment.onQrCodeGenerated(Uri.parse(obj))
                        }
                        SpeakerLog.printInfo(fragment.logTag, "Gen Pay QRCode Success")
                        if (!StringUtils2.isEmptyString(PayState.getSessionToken())) {
                            fragment.cancelQrCodeTimeout()
                            // Reload the page once the login token has expired
                            sendEmptyMessageDelayed(13, 300000L)
                        }
                    }
                }
                // Shows a load-failure toast and masks the QR area.
                2 -> {
                    val fragment = fragmentRef.get()
                    if (fragment != null) {
                        ToastHelper.showResToast(QyContext.getAppContext(), StringIds.qrCodeLoadFailed)
                        fragment.showQrCodeMask()
                    }
                }
                // Shows a toast, resets the listeners and finishes the activity 100 ms later
                // through message 8.
                4 -> {
                    ToastHelper.showTextToast(QyContext.getAppContext(), "登录成功")
                    ListenerRegistry.notifyReset()
                    sendEmptyMessageDelayed(8, 100L)
                }
                // Sends two purchase pingbacks: one with the buy-success seat, and one whose seat
                // joins the auth cookie, the product key and the price, such as cookie, "12_3" and
                // price 30 joined by underscores. The reset and the delayed finish run even when
                // the fragment is gone.
                5 -> {
                    val fragment = fragmentRef.get()
                    if (fragment != null) {
                        fragment.cancelQrCodeTimeout()
                        val statics = SpeakerPB2Statics().setRpage(fragment.pingBackValue.rPage)
                            .setBlock(fragment.pingBackValue.block)
                            .setRseat(fragment.pingBackValue.buySuccess)
                            .addOthers(fragment.getPingBackParams())
                        SpeakerPingback.sendClickPingback(statics, false)
                        val rseat = StringBuffer().append(PassportModuleHelper.getAuthCookie()).append("_")
                            .append(fragment.getProductKey(fragment.currentProduct)).append("_")
                            .append(fragment.currentProduct?.price)
                            .toString()
                        val statics1 = SpeakerPB2Statics().setRpage(fragment.pingBackValue.rPage)
                            .setBlock(fragment.pingBackValue.block)
                            .setRseat(rseat)
                            .addOthers(fragment.getPingBackParams())
                        SpeakerPingback.sendClickPingback(statics1, false)
                    }
                    ListenerRegistry.notifyReset()
                    sendEmptyMessageDelayed(8, 100L)
                }
                // Shows a timeout toast and masks the QR area.
                6 -> {
                    ToastHelper.showTextToast(QyContext.getAppContext(), "超时请重试")
                    fragmentRef.get()?.showQrCodeMask()
                }
                // Finishing is skipped when the fragment is gone or no longer has an activity.
                8 -> {
                    fragmentRef.get()?.finishActivity()
                }
                // Fills the dialog with the account's city, token and phone; closing it calls
                // fragment.onClose, which posts message 5.
                9 -> {
                    val fragment = fragmentRef.get()
                    if (fragment != null) {
                        val dialog = UserInfoDialog(fragment.requireActivity())
                        val title = PayState.getAccount()?.getCity()
                        val message = PayState.getAccount()?.getToken()
                        val buttonText = PayState.getAccount()?.getPhone()
                        dialog.setContent(title, message, buttonText, "", null)
                        dialog.setOnCloseListener(object : OnCloseListener {
                            override fun onClose() {
                                fragment.onClose()
                            }
                        })
                        dialog.show()
                    }
                }
                // Needs non-empty orderSeq and orderCode. The primary order is updated only when
                // the code differs, so a repeated code sends the scan-success pingback once.
                10 -> {
                    val data = msg.data
                    if (data != null) {
                        val orderSeq = data.getString("orderSeq")
                        val orderCode = data.getString("orderCode")
                        if (!StringUtils2.isEmptyString(orderSeq) && !StringUtils2.isEmptyString(orderCode)) {
                            val fragment = fragmentRef.get()
                            if (fragment != null) {
                                val order = OrderQueue.peekPrimaryOrder()
                                if (order != null && orderCode != order.orderCode) {
                                    order.orderCode = orderCode
                                    SpeakerLog.printInfo(fragment.logTag, "Gen pay order success: " + order.orderCode)
                                    val statics = SpeakerPB2Statics().setRpage(fragment.pingBackValue.rPage)
                                        .setBlock(fragment.pingBackValue.block)
                                        .setRseat(fragment.pingBackValue.scanSuccess)
                                        .addOthers(fragment.getPingBackParams())
                                    SpeakerPingback.sendClickPingback(statics, false)
                                }
                            }
                        }
                    }
                }
                // Acts only while the fragment is resumed: it clears the second flag, resets and
                // refetches coupons, recomputes pingback values as logged in and sends the
                // login_success pingback.
                11 -> {
                    val fragment = fragmentRef.get()
                    if (fragment != null && fragment.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        FeatureSwitch.INSTANCE.setFlagTwo(false)
                        CouponsManager.clearAllCoupons()
                        CouponsManager.fetchAllCoupons()
                        fragment.updatePingBackValues(true)
                        val statics = SpeakerPB2Statics().setRpage(fragment.pingBackValue.rPage)
                            .setBlock(fragment.pingBackValue.block)
                            .setRseat("login_success")
                            .addOthers(fragment.getPingBackParams())
                        SpeakerPingback.sendClickPingback(statics, false)
                    }
                }
                // The reload runs only while the fragment is resumed; otherwise the message is
                // dropped without rescheduling, and the next onResume reloads the page anyway.
                13 -> {
                    val fragment = fragmentRef.get()
                    if (fragment != null) {
                        SpeakerLog.printLog(fragment.logTag, "Login Token is expired!", true)
                        if (fragment.lifecycle.currentState == Lifecycle.State.RESUMED) {
                            fragment.reloadPayPage()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
}
