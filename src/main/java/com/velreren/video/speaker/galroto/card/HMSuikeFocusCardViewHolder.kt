/*
 * Shows a card's blocks as a looping, scaled carousel and autoplays a short preview of the centred
 * page in one player shared by every instance. Paging goes from onPageSelected through
 * schedulePlayVideo, a one-second delay and playVideo, and ends in scrollToNext when a video
 * completes. The companion holds the player, the mute and visibility state, and weak references to
 * the holder built last, so that fragment code can call startVideo, stopVideo, setMute and
 * onFragmentDestroy statically. bindData must run before anything can play, because it fills the
 * block list and the adapter.
 */
package com.velreren.video.speaker.galroto.card

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.iqiyi.videoview.model.FeedVideo
import com.iqiyi.videoview.model.PlayExtraData
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Event
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMSuikeFocusBlockViewHolder
import com.velreren.vertical.player.utils.StringUtils2
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import org.teldetix.video.data.PlayerError
import org.teldetix.video.mode.PlayData
import org.velreren.android.corejar.model.BuyInfo
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer
import org.velreren.speaker.homeplayer.HomePlayer
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import util.sparse.SelectionHistory
import app.pingback2.SpeakerPingback
import player2.PlayerListener
import app.response.LayoutSizes
import player.data.PlayDataFactory

/**
 * init configures the pager, sizes it and publishes this holder's state into the companion; each
 * new instance replaces what the previous one published.
 */
class HMSuikeFocusCardViewHolder(itemView: View): HMBaseViewHolder(itemView) {
    private var mViewPager: UltraViewPager? = null
    private val mInnerAdapter: FocusAdapter = FocusAdapter()
    private val mTransformer = ScaleTransformer()

    /**
     * Keyed by adapter position and filled by FocusAdapter.instantiateItem, so that player
     * callbacks can reach the poster, time and mute views of the current page.
     */
    private val mHolderArray = SelectionHistory<HMSuikeFocusBlockViewHolder>()
    // positions whose video has already played to the end
    private val mPlayedFlagArray = SelectionHistory<Boolean>()
    /**
     * The card's blocks as found by findBlocks; null until bindData runs.
     */
    private var mBlockList: List<Block>? = null

    /**
     * Main-thread handler used by the companion to delay playback; it is reached only through
     * mWeakHandler.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Width and height are overwritten in calcHeight so that the shared player matches one page
     * exactly.
     */
    private val mPlayerLayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    private lateinit var mPlayerAnchor: RelativeLayout

    init {
        mViewPager = itemView.findViewById(R.id.id_hm_suike_focus)
        mTransformer.setMinScale(0.8f)
        mViewPager?.setPageTransformer(false, mTransformer)

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // gVisibleRpage is only read here and is set outside this class; autoplay is
                // scheduled only while the focus page is the one reported visible.
                if (SUIKE_RAPGE == gVisibleRpage) {
                    gIsPageVisible = true
                    schedulePlayVideo(position)
                }
                // The block exposure pingback is sent for every selection, visible or not, and it
                // also updates gRpage for later playback.
                send36Pingback(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Dragging or settling stops the preview, so no video keeps playing while pages
                // move, including during the smooth scroll started by scrollToNext.
                if (ViewPager.SCROLL_STATE_IDLE != state) {
                    stopVideo("", false)
                }
            }
        })

        mPlayerAnchor = itemView.findViewById(R.id.player_anchor)
        // Rounds the anchor that hosts the shared player so that the video corners match the block
        // corners.
        GalroToUIUtil.setViewWithRoundCorner(mPlayerAnchor, mCommonBlockCornerRadius)

        calcHeight()

        // Weak references let the static companion methods reach this holder without keeping it
        // alive after the list drops it.
        mWeakCardHolder = WeakReference(this)
        mWeakHolders = WeakReference(mHolderArray)
        mWeakFlags = WeakReference(mPlayedFlagArray)
        mWeakViewPager = WeakReference(mViewPager)
        mWeakHandler = WeakReference(mHandler)
    }

    /**
     * Setting the adapter again, rather than only notifying it, rebuilds the pages from the new
     * block list.
     */
    private fun bindFocus() {
        mInnerAdapter.setBlocks(mBlockList)
        mViewPager?.adapter = mInnerAdapter
    }

    /**
     * findBlocks must run before bindFocus, because setBlocks ignores a null list and would keep
     * the old blocks.
     */
    private fun findBlocks() {
        mBlockList = mCard?.blockList
        mWeakBlocks = WeakReference(mBlockList)
    }

    override fun sendViewHolderShowPB(rPage: String) {
        GalroToUtil.sendPingback(mCard, rPage)
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        stopVideo("", false)
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        // Clearing the played flags lets every page autoplay again after a rebind.
        mPlayedFlagArray.clear()
        findBlocks()
        bindFocus();
    }

    override fun getRpage(): String {
        // Falls back to the focus page's rpage when the base class has none.
        return super.getRpage() ?: SUIKE_RAPGE
    }

    /**
     * The page width is the screen width divided by a factor, and the leftover width is split into
     * side padding so neighbouring pages peek in. For example, a 1080-pixel screen that is not
     * large gives w = 1080 / 1.9277 ≈ 560, padding = 260 and h = 560 / 1.776 ≈ 315.
     */
    private fun calcHeight() {
        val factor = if (ScreenUtils2.isLargeScreen()) {
            if (isLandscape) 2.75555 else 1.56069
        } else {
            1.9277
        }

        val w = (GalroToGlobal.screenWidth / factor).toInt()
        val padding = (GalroToGlobal.screenWidth - w) / 2
        val h = w / 1.776f
        // Turning off clipping lets the neighbouring pages and the scale transformer draw inside
        // the padding.
        mViewPager?.clipChildren = false
        mViewPager?.clipToPadding = false
        mViewPager?.setInfiniteLoop(true)
        mViewPager?.setPadding(padding, 0, padding, 0)
        mViewPager?.pageMargin = GalroToUtil.dp2px(LayoutSizes.getBodySize())
        // Keeps two pages on each side alive, so their holders stay in mHolderArray while they are
        // close to the centre.
        mViewPager?.offscreenPageLimit = 2

        val layoutParams = mViewPager?.layoutParams
        layoutParams?.height = h.toInt()
        if (null != layoutParams) {
            mViewPager?.layoutParams = layoutParams
        }

        // The player gets the same width and height as one page.
        mPlayerLayoutParams.width = w
        mPlayerLayoutParams.height = h.toInt()
    }

    /**
     * Runs on completion. stopVideo with true marks the finished page as played, then the pager
     * moves one page forward and wraps with modulo, so with 5 pages position 4 goes to 0.
     */
    private fun scrollToNext() {
        stopVideo("", true)
        mViewPager?.let {
            val currentItem = it.currentItem
            mInnerAdapter.let { adapter ->
                val count = adapter.count
                mViewPager?.setCurrentItem((currentItem + 1) % count, true)
            }
        }
    }

    /**
     * The init flag and the player live in the companion, so only the first holder to play creates
     * the view and sets up the listener. onFragmentDestroy resets both.
     */
    private fun initPlayer() {
        if (mIsPlayerInit) {
            return
        }

        mIsPlayerInit = true
        if (null == mHomePlayer) {
            mHomePlayer = HomePlayer(itemView.context)
            // Inserting at index 0 places the player under the anchor's other children.
            mWeakCardHolder?.get()?.itemView?.findViewById<RelativeLayout>(R.id.player_anchor)?.addView(
                mHomePlayer, 0, mPlayerLayoutParams)
        }
        mHomePlayer?.initVideoView(false)
        mHomePlayer?.setVPlayerListener(object : PlayerListener {
            override fun onError(qyPlayerError: PlayerError?) {
            }

            override fun onShowVipTip(buyInfo: BuyInfo?) {
            }

            // The global mute flag is applied on every prepare, so each new video starts in the
            // current mute state.
            override fun onPrepareMovie() {
                if (gIsMute) {
                    mHomePlayer?.let {
                        it.setMute(true)
                    }
                } else {
                    mHomePlayer?.let {
                        it.setMute(false)
                    }
                }
            }

            override fun onVideoSizeChanged(w: Int, h: Int) {
            }

            override fun onProgressChanged(position: Long, duration: Long) {
                updateProgress(position, duration)
            }

            override fun onStartBuffering() {
            }

            override fun onFinishBuffering() {
            }

            override fun onStart() {
                onVideoStart()
            }

            override fun onPlaying() {
            }

            // Completion advances the carousel; the selection change then schedules the next
            // page's preview.
            override fun onCompletion() {
                scrollToNext()
            }

            override fun onNetDataOver() {
            }
        })
    }

    /**
     * Shows the remaining time rather than the elapsed time. Formatting in UTC keeps the time zone
     * from shifting the value, so duration 95000 and position 20000 give 75000 ms, shown as
     * "01:15". The mm pattern wraps after 59 minutes.
     */
    @SuppressLint("SimpleDateFormat")
    private fun updateProgress(position: Long, duration: Long) {
        mViewPager?.let {
            val currentItem = it.currentItem
            val currentHolder: HMSuikeFocusBlockViewHolder? = mHolderArray.get(currentItem)
            currentHolder?.let {
                val formatter: DateFormat = SimpleDateFormat("mm:ss")
                formatter.timeZone = TimeZone.getTimeZone("UTC")
                val curDate = Date(duration - position)
                val time = formatter.format(curDate)
                it.playtime.text = time
            }
        }
    }

    /**
     * Swaps the current page from its poster to the live video and shows its countdown and mute
     * toggle. The toggle's selected state mirrors gIsMute.
     */
    private fun onVideoStart() {
        mViewPager?.let {
            val currentItem = it.currentItem
            val currentHolder: HMSuikeFocusBlockViewHolder? = mHolderArray.get(currentItem)
            currentHolder?.let {
                it.posterImg.visibility = View.INVISIBLE
                it.playtime.visibility = View.VISIBLE
                it.mute.visibility = View.VISIBLE
                if (gIsMute) {
                    it.mute.isSelected = true
                } else {
                    it.mute.isSelected = false
                }
            }
            mHomePlayer?.visibility = View.VISIBLE
        }

        SpeakerPingback.sendClickPingback(
                SpeakerPB2Statics()
                        .rpage(getRpage())
                        .block("video_rotation_play")
        )
    }

    /**
     * Out-of-range positions are ignored. gRpage is stored so that playVideo reports the same
     * rpage as the exposure.
     */
    private fun send36Pingback(position: Int) {
        mBlockList?.let {
            it.let {
                if (position < 0 || position >= it.size) {
                    return
                }
            }
            gRpage = getRpage()
            GalroToUtil.sendPingback(it.get(position), gRpage)
        }
    }

    /**
     * Creates one block view holder per page. Blocks are copied into the adapter's own list, so
     * later changes to the card's list do not reach it.
     */
    inner class FocusAdapter: PagerAdapter() {
        private val mBlockList: MutableList<Block> = ArrayList()

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as? View)
        }

        override fun getCount(): Int {
            return mBlockList.size
        }

        @SuppressLint("InflateParams")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(R.layout.hm_suike_focus_block_item, null)

            if (position >= 0 && position < count) {
                val blockHolder = HMSuikeFocusBlockViewHolder(view)
                val block = mBlockList[position]
                val card = block.card
                // Each block is bound with its own card and page, not this holder's.
                blockHolder.bindData(card?.page, card, block)
                mHolderArray.put(position, blockHolder)
            }

            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * A null list leaves the current pages in place.
         */
        fun setBlocks(list: List<Block>?) {
            if (null != list) {
                mBlockList.clear()
                mBlockList.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val SUIKE_RAPGE = "category_home.8196"

        /**
         * Shared by every carousel; setMute and onPrepareMovie keep the player in step with it.
         */
        var gIsMute = true
        private var mIsPlayerInit = false
        private var mHomePlayer: HomePlayer? = null

        var gRpage = SUIKE_RAPGE
        var gVisibleRpage = ""
        private var gIsPageVisible = false
        private var mWeakViewPager: WeakReference<UltraViewPager?>? = null
        private var mWeakFlags: WeakReference<SelectionHistory<Boolean>?>? = null
        private var mWeakCardHolder: WeakReference<HMSuikeFocusCardViewHolder?>? = null
        private var mWeakHolders: WeakReference<SelectionHistory<HMSuikeFocusBlockViewHolder>?>? = null
        private var mWeakBlocks: WeakReference<List<Block>?>? = null
        private var mWeakHandler: WeakReference<Handler?>? = null

        /**
         * Playback happens only when the config switch is on, the page is visible and this
         * position has not been marked played. The video ids come from the block's click_event
         * data, and its first image becomes the cover. Pending callbacks are cleared before the
         * one-second post, so during quick swipes only the last selected page plays.
         */
        private fun schedulePlayVideo(position: Int) {
            if (!SpeakerConfigUtils.isSwitchFlagOn() || !gIsPageVisible) {
                return
            }
            val isPlayed = mWeakFlags?.get()?.get(position) ?: false
            if (isPlayed) {
                return
            }
            mWeakCardHolder?.get()?.initPlayer()
            mWeakBlocks?.get()?.let { list ->
                if (position < 0 || position >= list.size) {
                    return
                }
                // With no click_event or no event data, nothing is scheduled, although initPlayer
                // has already run.
                val clickEvent: Event? = list.get(position).actions?.get("click_event")
                clickEvent?.eventData?.let {
                    val video = FeedVideo()
                    video.aId = GalroToUtil.getStringValueFromMap(it, "album_id") ?: ""
                    video.tId = GalroToUtil.getStringValueFromMap(it, "tv_id") ?: ""
                    val imageList: List<Image>? = list.get(position).imageItemList
                    if (!imageList.isNullOrEmpty()) {
                        video.videoImg = imageList[0].url
                    }
                    mWeakHandler?.get()?.removeCallbacksAndMessages(null)
                    mWeakHandler?.get()?.postDelayed({ playVideo(video) }, 1000)
                }
            }
        }

        /**
         * Nothing plays without a valid tv id. The extras and the empty statistics map go into
         * createPlayData, and the result is copied with the vrsParam added before the shared
         * player starts.
         */
        private fun playVideo(video: FeedVideo) {
            if (!StringUtils2.isValidInput(video.tId)) {
                return
            }
            val extraData = PlayExtraData()
            extraData.from_type = 2
            extraData.from_subtype = 210
            extraData.rpage = gRpage
            extraData.isSaveRC = false
            extraData.vvauto = "4"
            val customizedBlockStatistics = HashMap<String, String>()
            customizedBlockStatistics["s2"] = gRpage
            customizedBlockStatistics["s3"] = ""
            customizedBlockStatistics["s4"] = ""
            customizedBlockStatistics["ps2"] = ""
            customizedBlockStatistics["ps3"] = ""
            customizedBlockStatistics["ps4"] = ""
            val dataFactory = PlayDataFactory()
            extraData.isshortv = "1"
            val playData: PlayData = dataFactory.createPlayData(video, extraData, customizedBlockStatistics)
            extraData.rpage = null
            extraData.block = null
            extraData.rseat = null

            mHomePlayer?.let {
                val player = it
                player.visibility = View.VISIBLE
                it.setPlayData(PlayData.Builder().copyFrom(playData)
                    .playerStatistics(playData.playerStatistics).vrsParam("apdl=1").build())

                player.playVideo()
            }
        }

        /**
         * Called when a page becomes visible. Only the focus rpage marks it visible and restarts
         * the preview of the current item.
         */
        fun startVideo(rpage: String) {
            if (SUIKE_RAPGE == rpage) {
                gIsPageVisible = true
                if (null != mWeakViewPager) {
                    mWeakViewPager?.get()?.let {
                        val currentItem = it.currentItem
                        schedulePlayVideo(currentItem)
                    }
                }
            }
        }

        @JvmStatic
        fun stopVideo(rpage: String, isScrolling: Boolean) {
            if (SUIKE_RAPGE == rpage) {
                gIsPageVisible = false
            }
            if (null != mHomePlayer && View.VISIBLE == mHomePlayer?.visibility) {
                mWeakViewPager?.get()?.let {
                    val currentItem = it.currentItem
                    val currentHolder: HMSuikeFocusBlockViewHolder? = mWeakHolders?.get()?.get(currentItem)
                    currentHolder?.let {
                        it.posterImg.visibility = View.VISIBLE
                        it.playtime.visibility = View.GONE
                        it.mute.visibility = View.GONE
                    }
                    mHomePlayer?.visibility = View.GONE
                    mHomePlayer?.stopPlayer("")
                    if (isScrolling) {
                        mWeakFlags?.get()?.put(currentItem, true)
                    }
                }
            }
        }

        /**
         * Updates both the stored flag and the live player, so the current video and later ones
         * agree.
         */
        fun setMute(isMute: Boolean) {
            gIsMute = isMute
            mHomePlayer?.setMute(isMute)
        }

        /**
         * Cancels any delayed play, destroys the player and detaches it when it is attached to a
         * window. Clearing the reference and the init flag makes the next initPlayer build a new
         * player.
         */
        fun onFragmentDestroy(rpage: String) {
            if (!(SUIKE_RAPGE == rpage)) {
                return
            }
            mWeakHandler?.get()?.removeCallbacksAndMessages(null)
            mHomePlayer?.let {
                it.destroyPlayer(-1)
                if (null != it.windowToken) {
                    mWeakCardHolder?.get()?.itemView?.let { itemView ->
                        if (itemView is RelativeLayout) {
                            itemView.removeView(it)
                        }
                    }
                }
            }
            mHomePlayer = null
            mIsPlayerInit = false
        }
    }
}
