/*
 * Shows a card feed of ticketed films and adds two features on top of the shared card fragment:
 * delayed autoplay of a preview for the first fully visible card, and buy button states fetched in
 * batches. Visibility and lifecycle callbacks schedule or cancel one delayed message on MyHandler.
 * That message calls doPreviewVideo on the main thread, which hands the chosen view holder to
 * TicketPresenter. On resume, the block ids of the current page are queried through TicketApi in
 * groups of twenty, stored in TicketCacheData, and the adapter is redrawn. A header logo is
 * scrolled away once per fresh load after a short delay.
 */
package com.velreren.video.speaker.home.cloudticket

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.browser.RouterUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.reflect.TypeToken
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketItemList
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.HMCommonCardFragment
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.card.HMTicketCardViewHolder
import app.config.TicketApi
import app.passport.LoginListenerHelper
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import passport.module.PassportModuleHelper
import app.pingback2.SpeakerPingback
import app.response.GsonResponseConvert
import java.lang.ref.WeakReference

class TicketFeedFragment : HMCommonCardFragment(),
    TicketContract.View {
    /**
     * Set in onCreate, so every lifecycle method that uses it must run after onCreate.
     */
    private lateinit var myHandler: MyHandler
    private lateinit var mTicketPresenter: TicketPresenter
    private var mAppBar: AppBarLayout? = null
    /**
     * Keeps hideLogoSlowly from hiding the header more than once until a non-refresh request
     * resets it.
     */
    private var isLogoAutoHided: Boolean = false
    override fun createParser(url: String?): IResponseConvert<Page> {
        // The anonymous TypeToken subclass keeps the generic type for Gson; the url is ignored and
        // every response is decoded as a Page.
        val type = object : TypeToken<Page>() {}.type
        return GsonResponseConvert(type)
    }

    override fun createAdapter(): HMBaseAdapter {
        return TicketCardAdapter()
    }

    override fun getRPage(): String {
        // Falls back to the fixed rpage when the statistics object is null or returns null.
        return mPbStatistics?.getRpage() ?: "category_yunpiao"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myHandler = MyHandler(this)
        mTicketPresenter = TicketPresenter(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The app bar is looked up in the activity window, not in this fragment's view, so it is
        // null when the activity has none; every use of it is null-safe.
        mAppBar = activity?.window?.decorView?.findViewById(R.id.id_appbar)
    }

    override fun requestNetData(url: String?, refresh: Boolean) {
        // A non-refresh load resets the logo flag and drops cached button states, so the next
        // network result hides the logo again; refreshes keep both.
        if (!refresh) {
            isLogoAutoHided = false
            TicketCacheData.clearButtonCache()
        }
        super.requestNetData(url, refresh)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        DebugLog.i(TAG, "setUserVisibleHint: $isVisibleToUser")
        if (isVisibleToUser) {
            // The preview is scheduled only when resumed, because onResume alone does not schedule
            // it.
            if (isResumed) {
                triggerToPreview("setUserVisibleHint")
            }
            hideLogoSlowly()
        } else {
            // When hidden, the app bar is re-expanded so the feed shows it fully the next time it
            // becomes visible.
            mAppBar?.setExpanded(true)
            if (isResumed) {
                stopToPreview()
            }
        }
    }

    override fun addDecoration() {
        super.addDecoration()
        mRecyclerView?.run {
            // Adds a 33 px bottom gap under every item.
            addItemDecoration(ItemDecoration())
        }
    }

    override fun onResume() {
        super.onResume()
        // Button states are re-queried on every resume, so they reflect purchases made elsewhere.
        refreshTicketButton()
    }

    override fun onPause() {
        super.onPause()
        DebugLog.i(TAG, "onPause")
        // Drops any pending preview so it cannot fire while paused; onStop repeats the same steps.
        myHandler.removeMessages(MESSAGE_TO_PREVIEW_VIDEO)
        mTicketPresenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        DebugLog.i(TAG, "onStop")
        myHandler.removeMessages(MESSAGE_TO_PREVIEW_VIDEO)
        mTicketPresenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugLog.i(TAG, "onDestroy")
        myHandler.removeMessages(MESSAGE_TO_PREVIEW_VIDEO)
        // Clears every message on myHandler before the presenter is destroyed and all cached
        // ticket data is cleared.
        myHandler.removeCallbacksAndMessages(null)
        mTicketPresenter.onDestroy()
        TicketCacheData.clearAll()
    }

    override fun sendBlockShowPingBack() {
        super.sendBlockShowPingBack()
        // After the base ping, sends an extra ping with block "cloud_film" through the click
        // pingback channel.
        val statics = SpeakerPB2Statics().rpage(getRPage()).block("cloud_film")
        SpeakerPingback.sendClickPingback(statics)
    }

    override fun isActAlive(): Boolean {
        return isActivityAlive
    }

    override fun triggerToPreview(from: String) {
        DebugLog.i(TAG, "triggerToPreview == $from")
        // Removing first restarts the 3000 ms delay on every call. Example: triggers at 0 ms and
        // 2000 ms produce one preview, at 5000 ms.
        myHandler.removeMessages(MESSAGE_TO_PREVIEW_VIDEO)
        myHandler.sendEmptyMessageDelayed(MESSAGE_TO_PREVIEW_VIDEO, 3000)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mTicketPresenter.onConfigurationChanged(newConfig)
    }

    override fun stopToPreview() {
        DebugLog.i(TAG, "stopToPreview")
        // Stops the playback first, then removes any pending start so it cannot restart.
        mTicketPresenter.stopPreview()
        myHandler.removeMessages(MESSAGE_TO_PREVIEW_VIDEO)
    }

    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)
    }

    /**
     * Runs from MyHandler. It bails out when the fragment is hidden or the list is still moving,
     * so a preview starts only after scrolling settles.
     */
    private fun doPreviewVideo() {
        if (!userVisibleHint) {
            return
        }
        val recyclerView = mRecyclerView
        if (recyclerView == null || recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        DebugLog.i(TAG, "triggerToPreview 2")
        val viewHolder = getFirstVisibleShowViewHolder()
        viewHolder?.run {
            printMovieTitle()
            val block = this.mBlock
            val videoList = block?.videoItemList
            // getOrNull(0) also covers an empty list, so a card without a first video item gets no
            // preview.
            if (null == videoList || videoList.getOrNull(0) == null) {
                return
            }
            mTicketPresenter.startPreview(viewHolder)
        }
    }

    private fun hideLogoSlowly() {
        if (isLogoAutoHided || !userVisibleHint) {
            return
        }
        // The runnable goes on the base fragment's mHandler, not myHandler, so onDestroy's removal
        // does not cancel it; the adapter is checked only when it runs, after 1500 ms.
        mHandler?.run {
            postDelayed({
                val adapter = mAdapter
                if (null == adapter || (adapter.itemCount < 1)) {
                    return@postDelayed
                }
                val animator = mAppBar
                animator?.setExpanded(false)

                //判断logo在第一个位置是否可见，如果可见滚动到不可见
                val vh = mRecyclerView?.findViewHolderForLayoutPosition(0)
                // Only a header bound at layout position 0 is scrolled, by its own height over 500
                // ms, so it leaves the screen.
                if (vh != null && vh is TicketCardAdapter.HeaderViewHolder) {
                    val height = vh.itemView.height
                    if (height > 0) {
                        mRecyclerView?.smoothScrollBy(0, height, LinearInterpolator(), 500)
                    }
                }
                // Set even when no header was found, so the attempt is not repeated until the next
                // non-refresh request.
                isLogoAutoHided = true
            }, 1500)
        }
    }

    override fun handleResult(page: Page?, isFromCacheData: Boolean) {
        super.handleResult(page, isFromCacheData)
        // Cached results never hide the logo; only network results do.
        if (!isFromCacheData) {
            hideLogoSlowly()
        }
    }

    override fun onBuyButtonClicked(qipuId: String?, ktypes: String?) {
        if (qipuId == null || StringUtils2.isEmptyString(qipuId)) {
            return
        }

        // Users who are not adult-verified are routed to the VIP purchase flow with the id and a
        // fixed string, instead of to the QR view.
        if (!PassportModuleHelper.isAdultVerified()) {
            RouterUtils.purchaseVip(QyContext.getAppContext(),
                qipuId, "95c53d708f2865b4")
            return
        }
        // A pending preview is cancelled so it cannot start over the QR view.
        myHandler.removeMessages(MESSAGE_TO_PREVIEW_VIDEO)
        val viewHolder = findClickedViewHolder(qipuId)
        // The holder's own id must also match, otherwise no QR view is shown.
        if (viewHolder != null && viewHolder.qiPuId == qipuId) {
            mTicketPresenter.showBuyQrCodeView(viewHolder)
        }
    }

    /**
     * Scans the adapter data in order for a card whose first block's "buy_event" data holds this
     * qipu_id. It returns the holder at that position only when one is bound and is a ticket card;
     * otherwise the scan continues.
     */
    private fun findClickedViewHolder(qipuId: String): HMTicketCardViewHolder? {
        val dataList = mAdapter?.dataList ?: return null
        for (i in 0 until dataList.size) {
            val cardData = dataList[i] as Card
            val block = cardData.blockList?.getOrNull(0)
            val event = block?.actions?.get("buy_event")
            if (qipuId == GalroToUtil.getStringValueFromMap(event?.eventData, "qipu_id")) {
                val viewHolder = mRecyclerView?.findViewHolderForAdapterPosition(i)
                if (viewHolder is HMTicketCardViewHolder)
                    return viewHolder
            }
        }
        return null
    }

    private fun getFirstVisibleShowViewHolder(): HMTicketCardViewHolder? {
        // A negative position means no item is fully visible, so null is returned.
        val firstVisibleItem = GalroToUtil.getFirstCompletelyVisibleItemPosition(mRecyclerView?.layoutManager)
        val itemCount = mAdapter?.itemCount ?: 0
        if (firstVisibleItem < 0 || firstVisibleItem > itemCount) {
            return null
        }
        val viewHolder = mRecyclerView?.findViewHolderForAdapterPosition(firstVisibleItem)
        if (viewHolder is HMTicketCardViewHolder) {
            return viewHolder
        }
        return null
    }

    private fun refreshTicketButton() {
        // Returns early only when an adapter exists and is empty.
        if (null != mAdapter && mAdapter!!.itemCount == 0) {
            return
        }
        val qipuIdList = ArrayList<String>()

        mAdapter?.getPage()?.cardList?.forEach {
            val blockList = it.blockList
            if (blockList != null && blockList.isNotEmpty()) {
                // Each card's first block_id is used as the id to query; cards without blocks are
                // skipped.
                qipuIdList.add(blockList[0].block_id)
            }
        }

        // The old states are cleared before the new requests, so states from the previous round do
        // not linger.
        TicketCacheData.clearButtonCache()
        // query the button states in batches of 20 ids, the remainder last
        val pageNum = qipuIdList.size / 20
        val size = qipuIdList.size % 20
        for (i in 0 until pageNum) {
            val id: MutableList<String> =
                qipuIdList.subList(20 * i, i * 20 + 20)
            getTicketButtons(id, 20, i + 1)
        }
        val id: MutableList<String> =
            qipuIdList.subList(20 * pageNum, pageNum * 20 + size)
        getTicketButtons(id, 20, pageNum + 1)
    }

    private fun refreshButtons(ticketItemList: TicketItemList) {
        ticketItemList.data?.forEach {
            // Each item is stored under its qipuId; the full redraw then lets bound cards read the
            // new state.
            TicketCacheData.saveButtonToCache(it.qipuId, it)
        }
        mAdapter?.notifyDataSetChanged()
    }

    private fun getTicketButtons(id: List<String>, pageSize: Int, page: Int) {
        if (id.isEmpty()) {
            return
        }
        // Errors are ignored and each batch's response is applied on its own, so the adapter may
        // redraw once per batch.
        TicketApi.queryMovieList(id, page, pageSize, object : IHttpCallback<TicketItemList?> {
            override fun onErrorResponse(httpException: HttpException?) {
            }

            override fun onResponse(ticketItemList: TicketItemList?) {
                DebugLog.i(TicketApi.tag,
                    "requestTicketOrderDetail success!")
                ticketItemList?.run {
                    // Only a response whose code equals this constant is applied; anything else is
                    // dropped.
                    if (this.code == "A00000") {
                        refreshButtons(this)
                    }
                }
            }
        })
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the bottom offset is set; the other sides keep the values passed in.
            outRect.bottom = 33
        }

    }

    /**
     * Bound to the main looper. It handles only MESSAGE_TO_PREVIEW_VIDEO, reads the fragment
     * through the weak reference and does nothing once that reference is cleared.
     */
    class MyHandler internal constructor(inFrg: TicketFeedFragment) : Handler(Looper.getMainLooper()) {
        var fragment: TicketFeedFragment = inFrg
        private val fragmentReference: WeakReference<TicketFeedFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_TO_PREVIEW_VIDEO -> fragmentReference.get()?.doPreviewVideo()
            }
        }
    }

    companion object {
        const val MESSAGE_TO_PREVIEW_VIDEO = 1
        private const val TAG = "TicketFeedFragment"
    }
}
