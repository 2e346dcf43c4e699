/*
 * Shows a cloud movie ticket in either its purchased state or its checked-in state, and can switch
 * to the checked-in state later. onCreate reads the intent and inflates the matching layout into
 * rootLayout. It sizes the poster and the window from the background drawable, binds the intent
 * data, and then asks the server for the order detail and the ticket count. onResume starts
 * consumption polling through CloudTicketPayController, whose handler turns message 17 into a
 * switch to the checked-in layout; a successful consumeTicket call from the close button does the
 * same. Every switch inflates the layout again, so all view fields are rebound and the cached
 * orderDetail is bound once more.
 */
package com.iqiyi.pay.qrcode.cloudticket.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.CloudTicketPayController
import app.config.PayResultType
import app.config.TicketApi
import app.datetime.DateUtils2
import app.dialog2.ToastHelper
import app.pay.polling.OrderQueue
import app.pay.polling.PollingTask
import app.resourceids.DrawableIds
import app.resourceids.LayoutIds
import app.resourceids.StringIds
import app.resourceids.ViewIds
import app.stats2.PingbackCollector
import app.vipinfo.SkuInfo
import app.voice.CurrentPageData
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketConsumeResult
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketOrderDetail
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult
import com.iqiyi.pay.qrcode.cloudticket.bean.VodCheckoutData
import io.DensityUtils
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.activity.VoiceBaseActivity
import org.velreren.speaker.ui.widget.RotateTextView
import org.velreren.speaker.util.StringUtils2
import java.lang.ref.WeakReference

/**
 * 购票成功，检票成功界面
 */
class TicketPayStatusActivity : VoiceBaseActivity(){

    private var tag = "TicketPayStatusActivity"
    private var qipuId:String? = ""
    private var status = PayResultType.PAY_SUCCESS
    private var channel:String? = ""
    /**
     * Defaults to 1, so bindCheckoutData already shows a count of one before loadTicketCount
     * answers. The label is written only while this value is above zero.
     */
    private var ticketCount = 1 //影票数量
    //view
    lateinit var rootLayout:RelativeLayout
    lateinit var posterImage: QiyiDraweeView
    lateinit var leftIcon: ImageView
    lateinit var rightIcon: ImageView
    lateinit var bottomIcon: ImageView
    private var releaseTimeView:TextView? = null
    private var vodExpireView:TextView? = null
    lateinit var ticketCode: RotateTextView
    lateinit var titleName: TextView
    lateinit var seatNumber: TextView
    private var closeButton:ImageView? = null
    private var countView:TextView? = null

    private var payResult:TicketPayResult? = null
    private var checkoutData:VodCheckoutData? = null
    /**
     * Last non-null order detail received from the server, kept so updateStatusView can bind it
     * again onto a freshly inflated layout.
     */
    private var orderDetail:TicketOrderDetail? = null
    /**
     * Decode size for the poster, computed by adjustPosterSize and passed to each image request in
     * loadPoster.
     */
    private var resizeOptions: ResizeOptions? = null
    /**
     * Intrinsic height of the ticket background drawable, set by adjustPosterSize. setWindowSize
     * reads it, so setupLayout has to run before setWindowSize.
     */
    private var bgHeight = 0 //背景图高度
    private var ticketCodeContainer:View? = null
    private var animator:ValueAnimator? = null

    private var uiHandler: ActivityHandler? = null
    private var poller: CloudTicketPayController? = null

    /**
     * Runs on the main looper, so updateStatusView touches views on the UI thread. The weak
     * reference lets a destroyed activity be collected while messages are still queued.
     */
    class ActivityHandler(activity: TicketPayStatusActivity) : Handler(Looper.getMainLooper()) {

        private val activityRef: WeakReference<TicketPayStatusActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            val code = msg.what
            // Only message code 17 carrying a TicketPayResult is handled. The switch uses that
            // result for the expire time and passes no consume result. If the activity is already
            // gone, the message is dropped.
            if (code == 17 && msg.obj != null) {
                activity?.let { it.updateStatusView(PayResultType.CONSUME_RESULT, null, msg.obj as TicketPayResult) }
            }
        }


    }


    /**
     * 成功/检票界面更新显示数据。
     */
    private fun updateStatusView(status:PayResultType, consumeResult: TicketConsumeResult?, payResult: TicketPayResult?){
        this.status = status
        setupLayout(status)
        // Rebuilding the layout discards the old views, so the checkout data and the cached order
        // detail have to be bound again.
        bindCheckoutData()
        bindOrderDetail(orderDetail)
        // Posted to the container so that showTicketCodeWithAnimation reads a measured width after
        // layout instead of zero.
        ticketCodeContainer?.post { showTicketCodeWithAnimation() }
        updateExpireText(status, consumeResult, payResult)
    }

    private fun consumeTicket(){
        // Polling stops and the order queue is cleared before the request. Polling starts again
        // only at the next onResume, even if the validation below fails.
        stopPolling()
        // Both ids come from the intent's pay result. A missing pay result gives empty strings and
        // ends at the error toast.
        val qipuId = payResult?.qipuId ?: ""
        val ticketId = payResult?.getTicketId() ?: ""
        if (StringUtils2.isEmptyString(qipuId) || StringUtils2.isEmptyString(ticketId)) {
            Log.i(tag, "consumeTicket :: qipuId or ticketId can not be null!!!!")
            ToastHelper.showTextToast(QyContext.getAppContext(), "检票参数错误！！")
            return
        }
        TicketApi.consumeTicket(qipuId, ticketId, object : IHttpCallback<TicketConsumeResult> {
                override fun onResponse(consumeResult: TicketConsumeResult?) {
                    DebugLog.i(TicketApi.tag, "requestTicketOrderDetail success!")
                    // A null response shows nothing. Only code A00000 switches to the checked-in
                    // layout; any other code shows the server message as a toast, or a fixed
                    // fallback when that message is empty.
                    if (consumeResult != null){
                        if (consumeResult.code == "A00000") {
                            if (DebugLog.isDebug())
                                ToastHelper.showTextToast(QyContext.getAppContext(), "检票成功")
                            updateStatusView(PayResultType.CONSUME_RESULT, consumeResult, null)
                        } else{
                            val msg = if (!StringUtils2.isEmptyString(consumeResult.message)) consumeResult.message else "检票失败"
                            ToastHelper.showTextToast(QyContext.getAppContext(), msg)
                        }
                    }
                }

                override fun onErrorResponse(e: HttpException?) {
                    ToastHelper.showTextToast(QyContext.getAppContext(), getString(StringIds.consumeTicketError))
                }
            })
    }

    /**
     * Called after every inflate into rootLayout, because the previous views are removed and these
     * fields would otherwise point at detached views.
     */
    private fun bindViews() {
        posterImage = findViewById(ViewIds.posterImage)
        leftIcon = findViewById(ViewIds.leftIcon)
        rightIcon = findViewById(ViewIds.rightIcon)
        bottomIcon = findViewById(ViewIds.bottomIcon)
        releaseTimeView = findViewById(ViewIds.releaseTime)
        vodExpireView = findViewById(ViewIds.vodExpireTime)
        ticketCode = findViewById(ViewIds.ticketCode)
        titleName = findViewById(ViewIds.titleName)
        seatNumber = findViewById(ViewIds.seatNumber)
        countView = findViewById(ViewIds.ticketCount)
        closeButton = findViewById(ViewIds.closeButton)
        ticketCodeContainer = findViewById(ViewIds.ticketCodeContainer)
        ticketTimeView = findViewById(ViewIds.ticketTime)
        consumeExpireView = findViewById(ViewIds.consumeExpireTime)

        closeButton?.setOnClickListener {
            //按关闭键完成检票
            consumeTicket()
        }

        // Back leaves without consuming the ticket; onDestroy then stops polling.
        findViewById<View>(ViewIds.backButton).setOnClickListener { finish() }
    }


    /**
     * Has to run before onResume, which posts the delayed polling start on this handler. The
     * controller is given the same handler.
     */
    private fun initPoller(){
        uiHandler = ActivityHandler(this)
        poller = CloudTicketPayController(QyContext.getAppContext(), uiHandler!!)
    }

    private fun readIntentExtras(){
        qipuId = intent?.getStringExtra("qipuId")
        channel = intent?.getStringExtra("fc")
        payResult = intent?.getSerializableExtra("payStatus") as TicketPayResult?
        ticketId = payResult?.getTicketId()
        checkoutData = intent?.getSerializableExtra("vodData") as VodCheckoutData?
        val value = intent?.getIntExtra("status", PayResultType.PAY_SUCCESS.ordinal)
        if (value != null && value == PayResultType.PAY_SUCCESS.ordinal){
            status = PayResultType.PAY_SUCCESS
        } else if (value != null && value == PayResultType.CONSUME_RESULT.ordinal){
            status = PayResultType.CONSUME_RESULT
        }
    }

    private fun loadPoster(posterUrl: String?){
        // Passing the old controller lets Fresco replace the image on the same view. resizeOptions
        // from adjustPosterSize limits the decoded size.
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(posterUrl)).setResizeOptions(resizeOptions).build()
        val draweeController = Fresco.newDraweeControllerBuilder().setOldController(posterImage.controller).setImageRequest(request).build()
        posterImage.controller = draweeController
    }

    /**
     * Reads only the first element of the data array, and its count replaces ticketCount. optInt
     * gives 0 when the field is missing, which leaves the label untouched. Example: data
     * [{count:3}] shows three tickets, while an empty array keeps the previous count. Nothing is
     * requested when qipuId is null.
     */
    private fun loadTicketCount(){
        qipuId?.let { vodId ->
            TicketApi.queryMovieCount(vodId, object : IHttpCallback<JSONObject> {
                    override fun onResponse(result: JSONObject?) {
                        DebugLog.i(TicketApi.tag, "loadTicketCount success!")
                        val code = result?.optString("code")
                        if (code == "A00000"){
                            val data = result!!.optJSONArray("data")
                            val size = data?.length()
                            if (size != null && size > 0){
                                val item = data!![0] as JSONObject
                                ticketCount = item.optInt("count")
                            }
                            if (ticketCount > 0){
                                countView?.text = getString(StringIds.ticketCountFormat, ticketCount)
                            }
                        }
                    }

                    override fun onErrorResponse(e: HttpException?) {
                        DebugLog.i(TicketApi.tag, "loadTicketCount failed!")
                    }
            })
        }
    }

    private var ticketId:String? = null
    /**
     * Needs a pay result with a positive orderId. Failures are ignored, so the screen keeps
     * whatever the intent data showed. A successful detail is cached by bindOrderDetail for later
     * layout switches.
     */
    private fun requestOrderDetail(){
        if (payResult != null && payResult!!.orderId > 0){
            TicketApi.queryOrderDetail(payResult!!.orderId, object : IHttpCallback<TicketOrderDetail> {
                    override fun onResponse(detail: TicketOrderDetail?) {
                        DebugLog.i(TicketApi.tag, "requestTicketOrderDetail success!")
                        bindOrderDetail(detail)
                    }

                    override fun onErrorResponse(e: HttpException?) {}
            })

        }
    }

    private fun pollingTicketConsumeStatus() {
        DebugLog.i(TicketApi.tag, "TicketPayStatusActivity pollingTicketConsumeStatus")
        // Requires a non-empty orderSeq. The shared OrderQueue is cleared and then holds only this
        // one order before polling starts. onResume calls this on every resume, one second after
        // the resume.
        if (payResult != null && !StringUtils2.isEmptyString(payResult!!.orderSeq)) {
            OrderQueue.clearOrders()
            val info = SkuInfo()
            info.setAid(payResult!!.qipuId)
            info.setOrderSeq(payResult!!.orderSeq)
            OrderQueue.pushOrder(info)
            poller?.startPolling(PollingTask.OrderStatusType.TICKET_CONSUME_STATUS)
        }
    }

    /**
     * Fills the fields known from the intent data. bindOrderDetail runs afterwards and overwrites
     * the poster and seat with server values whenever those are non-empty.
     */
    private fun bindCheckoutData(){
        checkoutData?.let {
            if (!StringUtils2.isEmptyString(checkoutData!!.poster)){
                loadPoster(checkoutData!!.poster)
            }
            if (!StringUtils2.isEmptyString(checkoutData!!.releaseTime)){
                releaseTimeView?.text = getString(StringIds.releaseTimeFormat, checkoutData!!.releaseTime)
            }
        }

        payResult?.let { result->
            if (!StringUtils2.isEmptyString(result.getTicketSeat())){
                seatNumber.text = result.getTicketSeat()
            }
            if (ticketCount > 0){
                countView?.text = getString(StringIds.ticketCountFormat, ticketCount)
            }
        }

    }

    private var ticketTimeView:TextView? = null
    private var consumeExpireView:TextView? = null
    private var resultSet = false

    /**
     * A null detail leaves both the views and the cached orderDetail untouched. Each field is
     * written only when it is non-empty, so earlier values from the checkout data otherwise stay
     * in place.
     */
    private fun bindOrderDetail(detail: TicketOrderDetail?){
        detail?.let {
            orderDetail = detail
            if (!StringUtils2.isEmptyString(detail.albumPicUrl)){
                loadPoster(detail.albumPicUrl)
            }
            if (!StringUtils2.isEmptyString(detail.ticketCode)){
                // The code view keeps its layout's initial visibility until a non-empty code
                // arrives.
                ticketCode.setTextValue(detail.ticketCode)
                ticketCode.visibility = View.VISIBLE
            }
            if (!StringUtils2.isEmptyString(detail.vodName)){
                titleName.text = detail.vodName
            }
            if (!StringUtils2.isEmptyString(detail.vodExpireDateTime)){
                vodExpireView?.text = getString(StringIds.vodExpireTimeFormat, detail.vodExpireDateTime)
            }
            if (ticketCount > 0){
                countView?.text = getString(StringIds.ticketCountFormat, ticketCount)
            }
            if (!StringUtils2.isEmptyString(detail.seat)){
                seatNumber.text = detail.seat
            }
        }
    }


    /**
     * Poster height is 60% of the background's intrinsic height on the purchase layout and 70%
     * otherwise, and the width is height times 0.7297. Example: a 1000 px background gives 600 x
     * 437 for purchase and 700 x 510 for checked-in, after toInt truncation. defaultHeight is only
     * logged.
     */
    private fun adjustPosterSize(status: PayResultType){
        val resource = resources
        val bgDrawable = resource.getDrawable(DrawableIds.ticketBackground)
        bgHeight = bgDrawable.intrinsicHeight
        val layoutParams = posterImage.layoutParams as RelativeLayout.LayoutParams
        val defaultHeight = DensityUtils.dpToPx(this, 335f)
        DebugLog.i(tag, "bgDrawable.intrinsicHeight $bgHeight  defaultPosterHeight: $defaultHeight")
        if (status == PayResultType.PAY_SUCCESS) {
            layoutParams.height = (bgHeight * 0.6f).toInt()
        } else{
            layoutParams.height = (bgHeight * 0.7f).toInt()
        }
        layoutParams.width = (layoutParams.height * 0.7297f).toInt()
        posterImage.layoutParams = layoutParams
        // The same size becomes the decode size for every later poster load.
        resizeOptions = ResizeOptions(layoutParams.width, layoutParams.height)
    }

    private fun updateExpireText(status: PayResultType, consumeResult: TicketConsumeResult?, payResult: TicketPayResult?){
        if (status == PayResultType.CONSUME_RESULT){
            var time = ""
            if (payResult != null){
                time = DateUtils2.formatTime(payResult.getExpireTime())
            }
            // When both results are present, the consume result's time wins because it is assigned
            // last. With neither present, the text becomes empty.
            if (consumeResult != null){
                time = DateUtils2.formatTime(consumeResult.expireTime)
            }
            consumeExpireView?.text = time
        }
    }

    private fun setupLayout(status: PayResultType){
        rootLayout = findViewById(ViewIds.rootLayout)
        // Removing the existing children keeps a second inflate from stacking a new layout over
        // the old one. A status other than the two known values inflates nothing.
        if (rootLayout.childCount > 0){
            rootLayout.removeAllViews()
        }
        if (status == PayResultType.PAY_SUCCESS){
            LayoutInflater.from(QyContext.getAppContext()).inflate(LayoutIds.ticketPaySuccess, rootLayout)
        } else if (status == PayResultType.CONSUME_RESULT){
            LayoutInflater.from(QyContext.getAppContext()).inflate(LayoutIds.ticketConsumeResult, rootLayout)
        }
        // The view fields must be rebound before adjustPosterSize reads posterImage's layout
        // params.
        bindViews()
        adjustPosterSize(status)
    }

    private fun showTicketCodeWithAnimation(){
        if (status == PayResultType.CONSUME_RESULT){
            var endWidth = ticketCodeContainer?.width!!
            animator = ValueAnimator.ofInt(-endWidth, 0)
            DebugLog.i(tag, "showTicketCodeWithAnimation endWidth: $endWidth")
            // Only on the checked-in layout, the container slides from one full width to the left
            // back to its own place over 1.5 s. The animator is kept so onDestroy can cancel it.
            animator = ObjectAnimator.ofFloat(ticketCodeContainer, "translationX", -endWidth + 0f,  0f)
            animator?.duration = 1500
            animator?.start()
        }
    }

    /**
     * Both VoiceBaseActivity hooks here return null, so this screen supplies no data through them.
     */
    override fun getAleartData(name: String): Array<String>? {
        return null
    }

    override fun getCurrentData(): ArrayList<CurrentPageData>? {
        return null
    }

    /**
     * Clears the shared order queue as well as stopping the controller. pollingTicketConsumeStatus
     * therefore pushes the order again before it restarts polling.
     */
    private fun stopPolling(){
        OrderQueue.clearOrders()
        poller?.stopPolling2()
    }


    /**
     * Width is the sum of the two guide drawables' intrinsic widths. Height is the background
     * height plus 48 dp plus 10 px. Example: bgHeight 1000 at a density of 2 gives 1000 + 96 + 10
     * = 1106 px.
     */
    private fun setWindowSize(){
        val window = window
        val lp = window?.attributes
        val res = resources
        val maskDrawable = res.getDrawable(DrawableIds.guideMask)
        val bubbleDrawable = res.getDrawable(DrawableIds.guideBubble)
        val guideWidth = maskDrawable.intrinsicWidth + bubbleDrawable.intrinsicWidth
        lp?.gravity = Gravity.CENTER
        lp?.width = guideWidth
        lp?.height = bgHeight + DensityUtils.dpToPx(this, 48f) + 10
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityTicketPayStatus)
        // The handler must exist before onResume posts on it, and status must be read before
        // setupLayout picks the layout. Window sizing depends on the bgHeight set during layout
        // setup.
        initPoller()
        readIntentExtras()
        setupLayout(status)
        setWindowSize()
        bindCheckoutData()
        requestOrderDetail()
        loadTicketCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
        stopPolling()
        // Removing all handler messages drops any pending delayed polling start and any queued
        // message 17, so neither one reaches a destroyed screen.
        uiHandler?.removeCallbacksAndMessages(null)
        poller?.cancelPolling()
        poller?.stopPolling()
    }

    override fun onPause() {
        super.onPause()
        PingbackCollector.clearPage("CommonPage")
    }

    override fun onResume() {
        super.onResume()
        // Pingbacks collected while this screen is in front are tagged with the CommonPage id,
        // which onPause clears again.
        PingbackCollector.setPageId("CommonPage")
        collectAppCmds()
        uiHandler?.postDelayed({ pollingTicketConsumeStatus() }, 1000)
        // RESULT_OK is set only once, on the first resume, whatever happens to the ticket
        // afterwards.
        if (!resultSet){
            setResult(Activity.RESULT_OK)
            resultSet = true
        }
    }

}
