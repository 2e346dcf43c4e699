/*
 * Runs a ticket card's muted preview video and then switches the card to a purchase QR code.
 * startPreview puts one shared HomePlayer into the card's player anchor and plays the block's
 * first video item. When the player reports completion or a VIP tip, the preview stops and
 * prepareToShowQrcode passes the buy event's qipu_id and a pixel size to the pay controller. The
 * controller answers through QRCodePayHandler on the main looper: message 14 draws the QR image
 * and prices, 16 opens the pay status screen, and 6 and 18 return the card to its poster. A local
 * broadcast receiver is registered in init, removed in onDestroy, and forwards buy-button requests
 * to the view.
 */
package com.velreren.video.speaker.home.cloudticket

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult
import com.iqiyi.pay.qrcode.cloudticket.bean.VodCheckoutData
import com.iqiyi.videoview.model.FeedVideo
import com.iqiyi.videoview.model.PlayExtraData
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.ITEM
import com.velreren.video.speaker.galroto.card.HMTicketCardViewHolder
import app.imagefx.ImageUtils
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import org.teldetix.video.data.PlayerError
import org.teldetix.video.mode.PlayData
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.corejar.model.BuyInfo
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext
import org.velreren.speaker.homeplayer.HomePlayer
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import passport.module.PassportModuleHelper
import app.pay.polling.BasePayTask
import app.pingback2.SpeakerPingback
import player2.PlayerListener
import player.data.PlayDataFactory
import app.config.CloudTicketPayController
import app.config.TicketPayNavigator
import app.dialog2.ToastHelper
import vip2.PriceFormatter as VodPriceFormatter

/**
 * The constructor registers a local broadcast receiver, so onDestroy must be called once the
 * presenter is no longer needed, or the receiver stays registered with the app context.
 */
class TicketPresenter(
    activity: Activity,
    ticketView: TicketContract.View
) : TicketContract.Presenter {

    private var TAG = "TicketPresenter"

    /**
     * These card views are replaced on every startPreview or showBuyQrCodeView call, so they
     * always refer to the card handled most recently.
     */
    private var mPlayerAnchor: ViewGroup? = null
    private var mMuteButton: CheckBox? = null
    private var mQrCodeLayout: View? = null
    private var mCardViewHolder: HMTicketCardViewHolder? = null
    private var mBlock: Block? = null

    /**
     * Set by prepareToShowQrcode and read by showPaySuccessDialog, which opens the pay status
     * screen only when both are non-null.
     */
    private var mQipuId: String? = null
    private var mFC: String? = null

    /**
     * Starts true, so every preview begins silent; the mute checkbox holds the inverse, where
     * checked means sound on.
     */
    private var mIsMute = true
    private var mHomePlayer: HomePlayer? = null

    private var mVodCheckoutData: VodCheckoutData? = null
    private var mQrCodeHandler: BasePayTask? = null
    private var mHandler: Handler? = null
    /**
     * 300000 ms, or five minutes, is the delay of the timeout message 18.
     */
    private val QRCODE_EXPIRE_TIME = 300000L

    /**
     * Fills the anchor and is centred both ways; it is created once and reused each time
     * initPlayer re-adds the player.
     */
    private var layoutParam = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    /**
     * Assigned in init before registerReceiver runs, because registration passes this receiver to
     * LocalBroadcastManager.
     */
    private lateinit var mReceiver: TicketReceiver

    var activity: Activity = activity
    private var ticketView: TicketContract.View = ticketView

    /**
     * initHandler must run first, because the pay controller it builds needs the handler to post
     * its results.
     */
    init {
        initHandler()
        mReceiver = TicketReceiver(this.ticketView)
        registerReceiver()
    }

    /**
     * Builds the play request from the first entry of the block's videoItemList: the cover URL of
     * its first image, and tv_id from its click_event data, copied into both tId and aId. With no
     * block or list, an empty FeedVideo is returned.
     */
    private fun getFeedVideo(): FeedVideo {
        val videoData = FeedVideo()
        if (mBlock != null && mBlock!!.videoItemList != null) {
            val video = mBlock!!.videoItemList[0]
            if (video != null) {
                videoData.coverImg = video.imageItemList?.get(0)?.url
                val actionData = video.actions?.get("click_event")
                val data = actionData?.eventData
                videoData.tId = GalroToUtil.getStringValueFromMap(data, "tv_id") ?: ""
                videoData.aId = videoData.tId
            }
        }

        return videoData
    }

    /**
     * Returns playback progress as a whole percent, for example position 30000 and duration 120000
     * give 0.25 × 100 = 25. It returns 0 when the player is null, and also when the rounding
     * throws (a 0/0 gives NaN), because the exception is caught.
     */
    private fun getPositionPercent(): Int {
        try {
            val totalDuration: Long? = mHomePlayer?.duration
            val position: Long? = mHomePlayer?.currentTime

            DebugLog.i(TAG, "getPositionPercent totalDuration: " + totalDuration + "  position: " + position)

            if (position != null && totalDuration != null) {

                val percent = (100 * (position.toFloat() / totalDuration.toLong())).roundToInt()

                DebugLog.i(TAG, "getPositionPercent percent: $percent")
                return percent
            }
        } catch (e: Exception) {
            ExceptionUtils.printStackTrace(e)
        }
        return 0
    }

    /**
     * Read from the view on every access, so each pingback uses the view's current page name.
     */
    private val rpage: String
        get() = ticketView.getRPage()

    /**
     * The handler runs on the main looper, so the controller's results reach the card views on the
     * UI thread.
     */
    private fun initHandler() {
        mHandler = QRCodePayHandler(this)
        mQrCodeHandler = CloudTicketPayController(QyContext.getAppContext(), mHandler!!)
    }

    /**
     * The checkbox is found inside the player anchor, so it must be looked up after startPreview
     * sets mPlayerAnchor. Each toggle updates mIsMute and applies it to the running player at
     * once.
     */
    private fun initMuteButton() {
        mMuteButton = mPlayerAnchor?.findViewById(R.id.id_mute)
        if (mMuteButton != null) {
            mMuteButton!!.isChecked = !mIsMute
            mMuteButton!!.setOnCheckedChangeListener { _: CompoundButton?, checkState: Boolean ->
                mIsMute = !checkState
                mHomePlayer?.setMute(mIsMute) }
        } else {
            DebugLog.i(TAG, "mMuteButton is null")
        }
    }

    /**
     * Only four callbacks act. A VIP tip and completion both end the preview the same way.
     * onPrepareMovie shows the anchor again after stopPreview hid it, applies the current mute
     * state and removes the poster.
     */
    private val mPlayerListener: PlayerListener = object : PlayerListener {

        override fun onShowVipTip(info: BuyInfo?) {
            onPreviewVideoFinish()
            sendRseatPingBack("end_ply")
        }

        override fun onPrepareMovie() {
            mPlayerAnchor?.setVisibility(View.VISIBLE)
            mHomePlayer?.setMute(mIsMute)
            mCardViewHolder?.hidePosterImage()
            sendRseatPingBack("beigin_ply")
        }

        override fun onError(error: PlayerError?) {
        }

        override fun onCompletion() {
            onPreviewVideoFinish()
            sendRseatPingBack("end_ply")
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
        }

        override fun onNetDataOver() {
        }

        override fun onStartBuffering() {
        }

        override fun onFinishBuffering() {
        }

        override fun onProgressChanged(position: Long, duration: Long) {
        }

        override fun onStart() {
        }

        override fun onPlaying() {
        }
    }

    /**
     * A single HomePlayer is reused across cards. It is always inserted at index 0, under the
     * anchor's own children such as the mute button. So when it is still attached, removing child
     * 0 only when its parent holds more than one child takes the player out and leaves the
     * anchor's views in place, and the player is then added to the new anchor.
     */
    private fun initPlayer() {
        mPlayerAnchor = mCardViewHolder?.playerAnchor
        if (mHomePlayer == null) {
            mHomePlayer = HomePlayer(QyContext.getAppContext())
            mHomePlayer!!.initVideoView(false)
            mHomePlayer?.setVPlayerListener(mPlayerListener)
        } else {
            val parent: ViewParent? = mHomePlayer!!.parent
            if (parent != null) {
                (parent as ViewGroup).let {
                    if (it.childCount > 1) {
                        it.removeViewAt(0)
                    }
                }
            }
        }

        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL)
        if (mPlayerAnchor != null) {
            mPlayerAnchor!!.addView(mHomePlayer, 0, layoutParam)
        }
    }

    private fun isActAlive(): Boolean {
        return ticketView.isActAlive()
    }

    /**
     * Ordering: playback is stopped and the card reset first, then the QR code is requested, then
     * "end_qr" is logged.
     */
    private fun onPreviewVideoFinish() {
        stopPreview()
        prepareToShowQrcode()
        sendRseatPingBack("end_qr")
    }

    /**
     * Sets fixed source and statistics values (s2/s3 and ps2/ps3 on the home page's keep_window
     * block) and builds the play data from the first video. That data is then rebuilt with the
     * extra VRS parameter before playback starts.
     */
    private fun playPreviewVideo() {
        val extraData = PlayExtraData()
        val feedVideo = getFeedVideo()

        extraData.from_type = 2
        extraData.from_subtype = 210
        extraData.rpage = "qy_home"
        extraData.isSaveRC = false
        extraData.playSource = 4
        extraData.vvauto = "4"

        val params = HashMap<String, String>()
        params["s2"] = "qy_home"
        params["s3"] = "keep_window";
        params["ps2"] = "qy_home"
        params["ps3"] = "keep_window"

        extraData.isshortv = "1"
        val playData = PlayDataFactory().createPlayData(feedVideo, extraData, params)

        extraData.rpage = "qy_home"
        extraData.block = "keep_window"

        mHomePlayer?.setPlayData(PlayData.Builder()
            .copyFrom(playData).playerStatistics(playData.playerStatistics)
            .vrsParam("apdl=1").build())

        mHomePlayer?.playVideo()
    }

    /**
     * Any pending message 18 is removed before a new one is posted, so only one timeout is
     * waiting; when it fires, the handler calls stopPreview.
     */
    private fun postQRCodeTimeoutTask() {
        if (mHandler != null) {
            mHandler!!.removeMessages(18)
        }
        if (mHandler != null) {
            mHandler!!.sendEmptyMessageDelayed(
                18,
                QRCODE_EXPIRE_TIME
            )
        }
    }

    /**
     * Only runs for adult-verified users who have a buy_event action; otherwise nothing is
     * requested and no message 14 arrives. The qipu_id is sent as the login token, and a square
     * size taken from ticket_card_qrcode_size goes with the fixed fc value as pay parameters.
     */
    private fun prepareToShowQrcode() {
        if (PassportModuleHelper.isAdultVerified()) {
            val item: ITEM? = mBlock
            val event = item?.actions?.get("buy_event")
            if (event != null) {
                val data = event.eventData
                mQipuId = GalroToUtil.getStringValueFromMap(data, "qipu_id")
                mFC = "95c53d708f2865b4"
                DebugLog.i(TAG, "prepareToShowQrcode qipuId: $mQipuId  fc:$mFC")
                val size = QyContext.getAppContext().resources.getDimensionPixelSize(R.dimen.ticket_card_qrcode_size)
                mQrCodeHandler?.setLoginToken(mQipuId)
                mQrCodeHandler?.setPayParams(size, size, mFC)
            }
        }
    }

    /**
     * Two actions are registered, but TicketReceiver acts only on ShowBuyTicketQRCode.
     */
    private fun registerReceiver() {

        val intentFilter = IntentFilter()
        intentFilter.addAction("SpeakerAction.BroadCast.ShowBuyTicketQRCode")
        intentFilter.addAction("SpeakerAction.BroadCast.SaveIdToCache")

        LocalBroadcastManager.getInstance(QyContext.getAppContext()).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * -1 leaves out the rtime parameter, because the overload adds it only for values of 0 or
     * more.
     */
    private fun sendRseatPingBack(event: String) {
        sendRseatPingBack(event, -1)
    }

    /**
     * Only in ImageUtils' enabled mode, and only once after the first inflate: the top and bottom
     * backgrounds are replaced with grayscale copies, or cleared if a drawable cannot be loaded.
     */
    private fun setQRCodeBackground() {
        if (ImageUtils.isEnabledMode()) {
            mQrCodeLayout?.let {
                val topBg: View = it.findViewById(R.id.id_bg_top)
                val bottomBg: View = it.findViewById(R.id.id_bg_bottom)

                val bg1 = activity.getDrawable(R.drawable.ticket_qr_bg_top)
                topBg.setBackground(if (bg1 != null) ImageUtils.toGrayscale(bg1) else null)
                val bg2 = activity.getDrawable(R.drawable.ticket_qr_bg_bottom)
                bottomBg.setBackground(if (bg2 != null) ImageUtils.toGrayscale(bg2) else null)
            }
        }
    }

    private fun unRegisterReceiver() {
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).unregisterReceiver(mReceiver);
    }

    fun onConfigurationChanged(configuration: Configuration) {
        mHomePlayer?.resetFullScreenAdapted()
    }

    override fun onResume() {
    }

    /**
     * Pause and stop both go through stopPreview, so leaving the screen silences the player and
     * cancels QR polling.
     */
    override fun onPause() {
        stopPreview()
    }

    override fun onStop() {
        stopPreview()
    }

    /**
     * All pending messages are removed first, so no late handler callback touches this presenter.
     * Polling ends, and the player is destroyed and set to null, so a later startPreview builds a
     * new one. Finally the receiver is unregistered.
     */
    override fun onDestroy() {
        mHandler?.removeCallbacksAndMessages(null)
        mQrCodeHandler?.cancelPolling()
        mQrCodeHandler?.stopPolling()
        mHomePlayer?.destroyPlayer(0)
        mHomePlayer = null
        unRegisterReceiver()
    }

    override fun requestVodCheckoutData(qipuId: String) {
        DebugLog.i(TAG, "requestVodCheckoutData: $qipuId")
    }

    override fun stopShowQrcode() {
        DebugLog.i(TAG, "stopShowQrcode")
    }

    override fun refreshTicketStatus(ids: ArrayList<String>) {
        DebugLog.i(TAG, "refreshTicketStatus")
    }

    /**
     * Ordering matters: mPlayerAnchor must be set before initPlayer attaches to it and before
     * initMuteButton searches inside it, and mBlock must be set before playPreviewVideo reads its
     * video item.
     */
    override fun startPreview(viewHolder: HMTicketCardViewHolder) {
        DebugLog.i(TAG, "startPreview")
        mCardViewHolder = viewHolder
        mBlock = viewHolder.mBlock
        mPlayerAnchor = mCardViewHolder?.playerAnchor

        initPlayer()
        initMuteButton()
        playPreviewVideo()
        mCardViewHolder?.showMovieDescribe()
    }

    /**
     * Can be called repeatedly. The player is paused only when it is playing, taken out of the
     * anchor when the anchor holds more than one child, and the anchor is hidden. The QR view and
     * polling are dropped, and the poster, logo and description come back.
     */
    override fun stopPreview() {
        DebugLog.i(TAG, "stopPreview")
        mHomePlayer?.let {
            if (it.isPlaying) {
                it.pausePlayer(0)
            }
        }
        mPlayerAnchor?.let {
            if (it.childCount > 1) {
                it.removeViewAt(0)
            }
            it.visibility = View.INVISIBLE
        }
        mCardViewHolder?.hideQrcodeView()
        mQrCodeHandler?.cancelPolling()
        mCardViewHolder?.showVideoLogo()
        mCardViewHolder?.showMovieDescribe()
        mCardViewHolder?.showPosterImage()
    }

    /**
     * The percent is read before stopPreview pauses and detaches the player, so the "click_qr"
     * pingback records where playback was at the moment of the click.
     */
    override fun showBuyQrCodeView(viewHolder: HMTicketCardViewHolder) {
        val ratio = getPositionPercent()
        stopPreview()

        mCardViewHolder = viewHolder
        mBlock = viewHolder.mBlock

        prepareToShowQrcode()
        sendRseatPingBack("click_qr", ratio)
    }

    /**
     * The toast appears only in debug builds. Navigation needs mQipuId and mFC from
     * prepareToShowQrcode and the checkout data stored when message 14 was handled.
     */
    override fun showPaySuccessDialog(payResult: TicketPayResult) {
        if (DebugLog.isDebug()) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "支付成功")
        }

        val fc = mFC
        val vodCheckoutData = mVodCheckoutData
        if (mQipuId != null && fc != null && vodCheckoutData != null) {
            TicketPayNavigator.startTicketPayStatusActivity(
                activity, mQipuId!!, fc, vodCheckoutData, payResult
            )
        }
    }


    /**
     * Absent statistics fall back to block "cloud_film", position "0" and empty aid and r.
     */
    private fun sendRseatPingBack(event: String, percent: Int) {
        val statics = SpeakerPB2Statics().setRpage(rpage)
            .setBlock(GalroToUtil.getStringValueFromMap(mBlock?.card?.statisticsMap, "block") ?: "cloud_film")
            .setEvent(event)
            .addParam("position", mBlock?.card?.position ?: "0")
            .addParam("aid", GalroToUtil.getStringValueFromMap(mBlock?.statisticsMap, "aid") ?: "")
            .addParam("r", GalroToUtil.getStringValueFromMap(mBlock?.statisticsMap, "qpid") ?: "")
        if (percent >= 0)
            statics.addParam("rtime", "$percent")
        SpeakerPingback.sendShowPingback(statics, false)
    }

    /**
     * Handles message 14. An empty payQrcode throws in debug builds and returns in release builds,
     * before any view changes. The QR layout is inflated once; on later calls it is taken off its
     * old parent by clearing that parent's children, then added to this card's qrAnchor.
     */
    fun showBuyQrCodeView(checkoutData: VodCheckoutData) {
        if (StringUtils2.isEmptyString(checkoutData.getPayQrcode())) {
            if (DebugLog.isDebug()) {
                throw IllegalArgumentException("vod checkout qrcodebase64 data is null")
            }
            return
        }
        mVodCheckoutData = checkoutData

        mCardViewHolder?.hideMovieDescribe()
        val qrAnchor: ViewGroup? = mCardViewHolder?.qrAnchor
        qrAnchor?.visibility = View.VISIBLE

        qrAnchor?.removeAllViews()

        if (mQrCodeLayout == null) {
            mQrCodeLayout = LayoutInflater.from(QyContext.getAppContext()).inflate(R.layout.ticket_qrcode_for_card, null)
            setQRCodeBackground()
        } else {
            val parent: ViewParent? = mQrCodeLayout!!.parent
            parent?.let { (it as ViewGroup).removeAllViews() }
        }

        var params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.leftMargin = 30
        if (qrAnchor != null && mQrCodeLayout != null) {
            qrAnchor.addView(mQrCodeLayout, params)
        }


        // Searched in the anchor after the layout is added, because the image view belongs to the
        // inflated QR layout.
        var qrImage: SimpleDraweeView? = qrAnchor?.findViewById<View>(R.id.qrcode_image) as SimpleDraweeView?

        // 解码qrcode数据
        val payQrcode = checkoutData.getPayQrcode()
        // Only the second comma-separated segment is base64-decoded and turned into a bitmap; for
        // "head,body" only "body" is decoded.
        val listQrcode = payQrcode?.split(",")
        val qrcode = listQrcode?.get(1) ?: ""
        val decodedString = Base64.decode(qrcode, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

        qrImage?.setImageBitmap(bitmap)

        // 根据vodPrice 来决定显示的正常vip价或者原价，以及是否显示划掉的价格
        val priceTextView = mQrCodeLayout?.findViewById<TextView>(R.id.id_price)
        val strickOutTextView = mQrCodeLayout?.findViewById<TextView>(R.id.id_strickout_price)
        // Example: vodPrice 600 and vodOriginPrice 1000 show 600 with the VIP string when
        // real-name verified, or the non-VIP string otherwise, plus 1000 struck through. With
        // equal prices, only the non-VIP string with vodPrice is shown and the struck view is
        // hidden.
        if (checkoutData.vodPrice < checkoutData.vodOriginPrice) {
            // 原价划掉时的显示
            if (PassportModuleHelper.isRealNameVerified()) {
                priceTextView?.text =
                    QyContext.getAppContext().getString(R.string.cloud_ticket_buy_price_for_vip, VodPriceFormatter.format(checkoutData.vodPrice))
            } else {
                priceTextView?.text =
                    QyContext.getAppContext().getString(R.string.cloud_ticket_buy_price_for_no_vip, VodPriceFormatter.format(checkoutData.vodPrice))
            }
            if (strickOutTextView != null) {
                strickOutTextView!!.visibility = View.VISIBLE
                strickOutTextView!!.paint.isAntiAlias = true
                // setFlags replaces every paint flag, so anti-aliasing is set again here together
                // with the strike-through.
                strickOutTextView!!.paint.setFlags(
                    Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                )
                strickOutTextView!!.setText(
                    QyContext.getAppContext()
                        .getString(
                            R.string.cloud_ticket_buy_price_for_strickout,
                            VodPriceFormatter.format(checkoutData.vodOriginPrice)
                        )
                )
            }
        } else {
            // 没有划价
            priceTextView?.text =
                QyContext.getAppContext().getString(R.string.cloud_ticket_buy_price_for_no_vip, VodPriceFormatter.format(checkoutData.vodPrice))
            if (strickOutTextView != null) {
                strickOutTextView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Posts to the main looper. Every message looks the presenter up through the weak reference;
     * isFragmentExist also requires the view to report its activity alive.
     */
    class QRCodePayHandler : Handler {
        private val mPresenter: TicketPresenter
        private var mPresenterReference: WeakReference<TicketPresenter>?

        private val isFragmentExist: Boolean
            get() {
                val presenter = mPresenterReference?.get()
                return presenter != null && presenter.isActAlive()
            }

        constructor(mPresenter: TicketPresenter) : super(Looper.getMainLooper()) {
            this.mPresenter = mPresenter
            mPresenterReference = WeakReference(mPresenter)
        }

        /**
         * Only message 14 checks isFragmentExist; 16, 18 and 6 act whenever the weak reference
         * still holds the presenter.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // checkout data with the pay qrcode arrived
                14 -> if (isFragmentExist) {
                    val presenter = mPresenterReference?.get()
                    presenter?.showBuyQrCodeView(msg.obj as VodCheckoutData)
                }
                // payment succeeded
                16 -> {
                    val presenter1 = mPresenterReference?.get()
                    presenter1?.showPaySuccessDialog(msg.obj as TicketPayResult)
                    val presenter2 = mPresenterReference?.get()
                    presenter2?.sendRseatPingBack("pay_success")
                }
                // qrcode timeout
                18 -> {
                    val presenter = mPresenterReference?.get()
                    presenter?.stopPreview()
                }
                // qrcode expired
                6 -> {
                    val presenter = mPresenterReference?.get()
                    presenter?.stopPreview()
                    ToastHelper.showTextToast(QyContext.getAppContext(), "支付已过期，请重试")
                }
            }
        }
    }

    /**
     * Holds the view weakly and forwards the qipu_id and fc extras of ShowBuyTicketQRCode to
     * onBuyButtonClicked. Any other action, including SaveIdToCache, is ignored.
     */
    class TicketReceiver : BroadcastReceiver {
        var ticketViewWeakReference: WeakReference<TicketContract.View>

        constructor(ticketView: TicketContract.View) : super() {
            ticketViewWeakReference = WeakReference<TicketContract.View>(ticketView)
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "SpeakerAction.BroadCast.ShowBuyTicketQRCode") {
                val ticketView = ticketViewWeakReference.get()
                ticketView?.onBuyButtonClicked(
                    intent.getStringExtra("qipu_id"),
                    intent.getStringExtra("fc")
                )
            }
        }
    }
}
