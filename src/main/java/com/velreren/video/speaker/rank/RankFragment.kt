/*
 * Shows the rank screen: a top strip of tags, and a second strip of sub tags bound to a ViewPager
 * of content pages. bindData requests the tag list. On success, renderRankTags fills mRankTags and
 * the top strip, then posts a selection of the default tag. onTopTagSelected stores
 * mCurrentTagItem, reloads the pager adapter and jumps to the default sub tag. Channel ids, tag
 * ids and pingbacks are all read from mCurrentTagItem. Between onCreate and onDestroy the fragment
 * is registered with RankObserver, so content pages can push refresh titles and read the current
 * channel id.
 */
package com.velreren.video.speaker.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velreren.video.speaker.R
import com.velreren.video.speaker.rank.bean.RankTagItem
import com.velreren.video.speaker.rank.bean.RankTagResponse
import com.velreren.video.speaker.rank.request.RankRequest
import com.velreren.video.speaker.rank.tag.RankSecondTabStrip
import com.velreren.video.speaker.rank.tag.RankTopTabStrip
import com.velreren.video.speaker.rank.viewpager.RankContentAdapter
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.SpeakerPingback

class RankFragment : PageFragment(), IRankObserver, IRankInterface {

    companion object {

        private const val TAG = "RankFragment"

        private const val RPAGE_PREFIX = "rank_list."
        private const val RSEAT_BLOCK = "channel."

        /**
         * Prefix of the refresh pingback block; the tag id is appended.
         */
        private const val REFRESH_BLOCK_PREFIX = "detailrank"
    }

    private lateinit var mBackButton: View

    private lateinit var mTopTabStrip: RankTopTabStrip
    private lateinit var mSecondTabStrip: RankSecondTabStrip

    private lateinit var mViewPager: ViewPager

    private lateinit var mRefreshTitle: TextView
    private lateinit var mRefreshButton: ImageView

    private val mRankRequest = RankRequest()

    private var mRankContentAdapter: RankContentAdapter? = null

    /**
     * Top tags from the last non-empty response, indexed by top strip position.
     */
    private val mRankTags: MutableList<RankTagItem> = mutableListOf()

    /**
     * Selected top tag. While it is null, getChannelId returns -100 and sendRPagePingBack sends
     * nothing.
     */
    private var mCurrentTagItem: RankTagItem? = null

    override fun bindData() {
        requestRankTagList()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_rank
    }

    override fun initView() {
        mBackButton = mRootView.findViewById(R.id.btn_back)
        mBackButton.setOnClickListener(this)

        mTopTabStrip = mRootView.findViewById(R.id.rank_top_tab)
        mSecondTabStrip = mRootView.findViewById(R.id.rank_second_tab)

        mViewPager = mRootView.findViewById(R.id.rank_viewpager)

        mRefreshTitle = mRootView.findViewById(R.id.refresh_title)
        mRefreshButton = mRootView.findViewById(R.id.btn_refresh)
        mRefreshButton.setOnClickListener {
            doRefreshRankContent()
        }
        initTopTabStrip()
        initSecondTabStrip()
    }

    /**
     * A retry click issues the tag request again; a back click finishes the host activity; other
     * ids are ignored.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btn_back) {
            activity?.finish()
        } else if (id == R.id.retry_button) {
            requestRankTagList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RankObserver.registerObserver(this)
        RankObserver.registerRankInterface(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RankObserver.unregisterObserver(this)
        RankObserver.unregisterRankInterface()
    }

    override fun onResume() {
        super.onResume()
        DebugLog.i(TAG, "onResume")
        sendRPagePingBack()
    }

    /**
     * Reached through RankObserver.notifyRankTitle, which calls every registered observer. An
     * empty title is ignored. The title is shown only when the page now visible matches both the
     * channel and the tag, so updates from other pages are dropped. The refresh button is made
     * visible once a matching title arrives.
     */
    override fun updateRankRefreshTitle(refreshTitle: String, channelId: Int, tagId: String) {
        DebugLog.i(TAG, "updateRankRefreshTitle: $refreshTitle")
        val currentFragment = mRankContentAdapter?.getItem(mViewPager.currentItem)
        if (currentFragment !is RankContentFragment || StringUtils2.isEmptyString(refreshTitle)) {
            return
        }
        if (channelId == getChannelId() && currentFragment.tagId == tagId) {
            mRefreshTitle.text = refreshTitle
            if (mRefreshButton.visibility == View.INVISIBLE) {
                mRefreshButton.visibility = View.VISIBLE
            }
        }
    }

    private fun doRefreshRankContent() {
        DebugLog.i(TAG, "doRefreshRankContent")
        val currentFragment = mRankContentAdapter?.getItem(mViewPager.currentItem)
        if (currentFragment is RankContentFragment) {
            val tagId: String = currentFragment.tagId
            val channelId: Int = currentFragment.channelId
            // For channel 3 and tag "a", this sends rpage "rank_list.3", block "detailranka", rseat "refresh".
            val pingback = SpeakerPB2Statics()
                    .rpage(RPAGE_PREFIX + channelId)
                    .block(REFRESH_BLOCK_PREFIX + tagId)
                    .rseat("refresh")
            SpeakerPingback.sendShowPingback(pingback, false)
            currentFragment.doRefresh()
        }
    }

    /**
     * The channel id is read from the first sub tag of the selected top tag. If first sub tag has
     * cid 3, this gives 3. If no top tag is selected or it has no sub tags, it gives -100.
     */
    private fun getChannelId(): Int {
        return mCurrentTagItem?.tagGroups?.firstOrNull()?.cid ?: -100
    }

    override fun getCurrentChannelId(): Int {
        return getChannelId()
    }

    /**
     * The id of the sub tag at a pager position; an out-of-range position or a missing tag falls
     * back to an empty string.
     */
    private fun getTagId(position: Int): String {
        return mCurrentTagItem?.tagGroups?.getOrNull(position)?.tagId ?: ""
    }

    private fun initSecondTabStrip() {
        // The adapter is held as a nullable field, so later uses go through safe calls.
        mRankContentAdapter = RankContentAdapter(childFragmentManager, 1)
        mViewPager.adapter = mRankContentAdapter
        // The second strip follows the pager, so pager page changes reach the listener below.
        mSecondTabStrip.setViewPager(mViewPager)
        mSecondTabStrip.setOnPageChangeListener(object: ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // isFromClick tells a tap from a swipe; here it only decides whether a pingback is
                // sent.
                onSecondTagSelected(position, mSecondTabStrip.isFromClick())
            }
        })
    }

    private fun initTopTabStrip() {

        mTopTabStrip.setOnPageChangeListener(object: ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                onTopTagSelected(position, mTopTabStrip.isFromClick())
            }
        })
    }

    private fun onSecondTagSelected(position: Int, isFromClick: Boolean) {
        DebugLog.i(TAG, "onSecondTagSelected position: $position  isFromClick: $isFromClick")
        if (isFromClick) {
            val channelId = getChannelId()
            val tagId = getTagId(position)
            // For channel 3 and tag "a", this sends block "rankshift.a" and rseat "rank.a". Only user
            // clicks are reported, not swipes.
            val pingback = SpeakerPB2Statics()
                    .rpage(RPAGE_PREFIX + channelId)
                    .block("rankshift.$tagId")
                    .rseat("rank.$tagId")
            SpeakerPingback.sendShowPingback(pingback, false)
        }
    }

    private fun onTopTagSelected(position: Int, isFromClick: Boolean) {

        DebugLog.i(TAG, "onTopTagSelected position: $position isFromClick: $isFromClick")

        // An out-of-range position gives null, so nothing is reloaded and sendRPagePingBack below
        // skips as well.
        mCurrentTagItem = mRankTags.getOrNull(position)
        mCurrentTagItem?.let {

            val defaultSubTag = it.tagGroups?.find {
                it.isDefault == 1
            }

            val defaultSubTagIndex = it.tagGroups?.indexOf(defaultSubTag) ?: 0
            // The default flag is cleared once it has been used, so it only steers the first
            // selection of this top tag.
            defaultSubTag?.isDefault = 0

            mRankContentAdapter?.setRankTags(it)
            // The adapter and the strip are refreshed before setCurrentItem, so the pager holds
            // the new tag's pages when it jumps.
            mRankContentAdapter?.notifyDataSetChanged()
            mSecondTabStrip.notifyDataSetChanged()
            mViewPager.setCurrentItem(defaultSubTagIndex)
        }
        // The page pingback goes out on every top selection, whether swiped or tapped; the seat
        // pingback is sent only for taps.
        sendRPagePingBack()
        if (isFromClick) {
            sendRSeatPingBack()
        }
    }

    private fun renderRankTags(tagList: List<RankTagItem>) {

        if (tagList.isEmpty()) {
            return
        }

        // Select the first top tag holding a default sub tag, falling back to the first one
        var defaultTagIndex: Int = -1
        var currentIndex = 0
        for (item in tagList) {
            if (item.tagGroups?.any { it.isDefault == 1 } == true) {
                defaultTagIndex = currentIndex
                item.isDefault = 1
                break
            }
            currentIndex += 1
        }

        defaultTagIndex = Math.max(0, defaultTagIndex)
        // This flags the fallback tag at index 0; when a tag was found, it only repeats the flag
        // set above.
        tagList.getOrNull(defaultTagIndex)?.isDefault = 1

        mRankTags.clear()
        mRankTags.addAll(tagList)

        mTopTabStrip.setTabData(tagList)

        // The selection is posted to the view's message queue, so it runs after the tab data set
        // above has been handled.
        mTopTabStrip.post {
            kotlin.run {
                mTopTabStrip.notifySelected(defaultTagIndex)
            }
        }
    }

    private fun requestRankTagList() {
        showLoading()
        // mPageData's desc is passed as the request argument. Both callbacks return early once the
        // fragment is no longer alive, so a late reply never touches its views.
        mRankRequest.requestRankTagList(mPageData?.desc, object : IHttpCallback<RankTagResponse> {
            override fun onErrorResponse(e: HttpException?) {
                if (!isFragmentAlive) {
                    return
                }
                showEmptyView(true, getString(R.string.rank_data_error))
                dismissLoading()
            }

            override fun onResponse(response: RankTagResponse?) {
                if (!isFragmentAlive) {
                    return
                }
                val tagList = response?.tagGroupList
                // A null or empty list keeps the earlier tags and views and shows no empty view;
                // only the loading indicator is dismissed.
                if (!tagList.isNullOrEmpty()) {
                    hideEmptyView()
                    renderRankTags(tagList)
                }
                dismissLoading()
            }

        })
    }

    /**
     * Skipped until a top tag has been selected, since the channel would otherwise be -100.
     */
    private fun sendRPagePingBack() {
        if (mCurrentTagItem != null) {
            val pingback = SpeakerPB2Statics()
                    .rpage(RPAGE_PREFIX + getChannelId())
            SpeakerPingback.sendPagePingback(pingback)
        }
    }

    /**
     * For channel 3, this sends rpage "rank_list.3", block "channelshift" and rseat "channel.3".
     */
    private fun sendRSeatPingBack() {
        val channelId = getChannelId()
        val pingback = SpeakerPB2Statics()
                .rpage("$RPAGE_PREFIX$channelId")
                .block("channelshift")
                .rseat(RSEAT_BLOCK + channelId)
        SpeakerPingback.sendShowPingback(pingback, false)
    }
}
