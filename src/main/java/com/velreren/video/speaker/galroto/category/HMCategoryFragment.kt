/*
 * Shows a grid of category content cards under a filter tag header. A page response may carry a
 * card of type 13 that holds filter data. handleResult removes that card, feeds it to
 * HMCategoryLeafManager and HMCategoryFilter, keeps the content URL from the page's "other" map
 * and requests it, and that result flows back through handleResult into the adapter. The manager's
 * selected words become a row of tag views in a pinned header; its visibility and alpha follow the
 * scroll, and tapping it opens the filter popup. Filter clicks clear the adapter and reload the
 * content URL, and appendParams adds the current filter_tags to that request.
 */
package com.velreren.video.speaker.galroto.category

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.TextUtils.TruncateAt
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.HMItemDecoration
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseCardFragment
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page

import color.ColorUtils
import io.DeviceLayoutUtils

import app.passport.LoginListenerHelper

import app.response.GsonResponseConvert

import app.pingback2.SpeakerPingback

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout.OnRefreshListener
import org.velreren.context.QyContext
import org.velreren.net.convert.IResponseConvert
import org.velreren.speaker.util.DensityUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

class HMCategoryFragment : HMBaseCardFragment(), View.OnClickListener, View.OnTouchListener {

    /**
     * Shared filter state: appendParams reads filterTags, createTagView reads hintColor,
     * updateCategoryTagsView reads selectedWords, and initLibTagData fills all of them from the
     * type 13 card.
     */
    private var mCategoryManager: HMCategoryLeafManager? = null
    private var mCategoryFilter: HMCategoryFilter? = null
    /**
     * Content URL from the "page_url" entry of the page that held the type 13 card; while it is
     * null, loadContentData requests nothing.
     */
    private var mCategoryContentUrl: String? = null
    private var mPopupContainer: ViewGroup? = null
    private var mPinnedContainer: RelativeLayout? = null
    private var mPinnedIcon: SimpleDraweeView? = null
    private var mTagViewLayout: LinearLayout? = null


    override fun getLayoutId(): Int {
        return R.layout.hm_category_card_layout
    }

    /**
     * Pull-to-refresh is turned off, but the listener stays so that load-more can request
     * mNextPageUrl as an appended page.
     */
    override fun configSwipRefresh() {
        mPtrView?.run {
            setPullRefreshEnable(false)
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh() {
                    resetStaggeredItemHeight()
                    refreshNetData(false)
                }

                override fun onLoadMore() {
                    requestNetData(mNextPageUrl, true)
                }
            })
        }
    }

    /**
     * st and t are unused; the column count depends only on the screen, and handleResult calls
     * this only while mLayoutManager is null.
     */
    override fun createLayoutManager(st: String?, t: String?) {
        val spanCount = getColumnNum()
        mLayoutManager = GridLayoutManager(activity, spanCount)
        mRecyclerView?.layoutManager = mLayoutManager
        setSpanCount(mAdapter, (mLayoutManager as GridLayoutManager))
    }

    private fun getColumnNum(): Int {
        return if (ScreenUtils2.isLargeScreen() && DeviceLayoutUtils.isTabletLayout()) 7 else 4
    }

    /**
     * Items of view type 10003 take one column, and every other type fills the whole row. With a
     * null adapter the type is -1, so the item is full width. With 4 columns, four 10003 items
     * share a row, while any other item sits alone.
     */
    private fun setSpanCount(adapter: HMBaseAdapter?, layoutManager: GridLayoutManager) {
        layoutManager.spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = adapter?.getItemViewType(position) ?: -1
                val spanCount = layoutManager.spanCount
                val singleSpanCount = 1
                return if (10003 == type) singleSpanCount else spanCount
            }
        }
    }

    override fun addDecoration() {
        mRecyclerView?.addItemDecoration(HMItemDecoration())
    }

    /**
     * Only content URLs containing "categorylib_content" are rewritten. A null or blank filterTags
     * leaves the map empty, so the URL is rebuilt with no added parameter.
     */
    override fun appendParams(buildUrl: String): String {
        if (buildUrl.contains("categorylib_content")) {
            val uri = Uri.parse(buildUrl)
            val map: MutableMap<String, String> = HashMap()
            mCategoryManager?.let { manager ->
                val filterTags = manager.filterTags
                if (filterTags != null && !filterTags.isBlank()) {
                    map["filter_tags"] = filterTags
                }
            }
            return GalroToUtil.replaceOrAppendUriParams(uri, map).toString()
        }
        return buildUrl
    }

    override fun createAdapter(): HMBaseAdapter {
        return HMCategoryAdapter()
    }

    override fun createParser(url: String?): IResponseConvert<Page> {
        val pageType = object : TypeToken<Page>() {}.type
        return GsonResponseConvert<Page>(pageType)
    }

    override fun handleResult(page: Page?, isLoadMore: Boolean) {
        if (!isActivityAlive) {
            return
        }

        // Pages without a type 13 card, such as content pages or load-more pages, skip this loop
        // and go straight to the adapter.
        val cardList = page?.cardList
        if (cardList != null && !cardList.isEmpty()) {
            // Looping over a copy lets the filter card be removed from cardList without breaking
            // the iteration. Removing it keeps the adapter from drawing it, and each such card
            // starts one content request.
            for (card in cardList.toList()) {
                if (13 == card.card_Type) {
                    initLibTagData(card)
                    page?.other?.let {
                        mCategoryContentUrl = addBehaviorParams(it["page_url"])
                        mCategoryManager?.setDefaultFilter(it["default_filter"])
                    }
                    cardList.remove(card)
                    loadContentData()
                }
            }
        }

        if (mLayoutManager == null) {
            val st = page?.pageBase?.page_st
            val t = page?.pageBase?.page_t
            createLayoutManager(st, t)
        }

        // A null page or null next_url leaves load-more with a null URL.
        mNextPageUrl = page?.pageBase?.next_url
        if (isLoadMore) {
            mAdapter?.updateData(page)
        } else {
            mAdapter?.setData(page)
        }

        showLoading(false)
        bindTagsView()

        mHandler?.postDelayed({
            checkContentChanged()
        }, 500)
    }

    private fun addBehaviorParams(url: String?): String? {
        return url
    }

    private fun loadContentData() {
        mCategoryContentUrl?.let { url ->
            requestNetData(url, false)
        }
    }

    /**
     * refreshUI only decides whether the loading view appears; the first-frame data is reloaded
     * either way.
     */
    override fun refreshNetData(refreshUI: Boolean) {
        super.refreshNetData(refreshUI)
        if (refreshUI) {
            showLoading(true)
        }
        resetPreloadNoneCardRetryTimes()
        loadFirstFrameData(false, true)
    }

    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)
    }

    private fun setCategoryFilterForAdapter() {
        (mAdapter as? HMCategoryAdapter)?.let { adapter ->
            adapter.setCategoryFilter(mCategoryFilter)
        }
    }

    /**
     * Every word except the last gets a dot separator, so ["Action", "2020"] reads "Action  •
     * 2020". A hintColor of 0 counts as unset and falls back to the selected text color.
     */
    private fun createTagView(text: String, isLast: Boolean): TextView {
        return TextView(activity).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            gravity = Gravity.CENTER
            // 未设置提示色时使用默认选中色
            val textColor = if (mCategoryManager?.hintColor == 0) {
                ContextCompat.getColor(QyContext.getAppContext(), R.color.phone_category_filter_text_selected)
            } else {
                mCategoryManager?.hintColor
            }
            textColor?.let { setTextColor(it) }
            maxLines = 1
            setText(if (isLast) text else "$text  •  ")
            ellipsize = TruncateAt.END

            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, activity?.resources?.displayMetrics).toInt()
            setPadding(0, padding, 0, padding)
        }
    }


    private fun foldFilterView() {

    }

    /**
     * Both the pinned header and the tag row open the popup; the pinned header is hidden while the
     * popup is up.
     */
    override fun onClick(view: View?) {
        view ?: return

        if (R.id.pinned_view_container == view.id || R.id.phone_category_selected_words_hint_layout == view.id) {
            mPinnedContainer?.visibility = View.INVISIBLE
            mCategoryFilter?.showCategoryFilterPopup(mPopupContainer)
        }
    }

    /**
     * Returning false lets the touch event go on to the click listener.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Rebuilds the tag row from scratch on each bind. The arrow is added even when selectedWords
     * is null, so after the first bind the row always has at least one child.
     */
    private fun updateCategoryTagsView() {
        mTagViewLayout?.removeAllViews()

        mCategoryManager?.selectedWords?.let {
            // Words are split on " . ", so "A . B" gives two tags.
            val words = it.split(" . ")
            if (words.isEmpty()) {
                return
            }

            for (i in words.indices) {
                mTagViewLayout?.addView(createTagView(words[i], i == words.size - 1))
            }
        }

        // down arrow
        val imageView = ImageView(activity)
        imageView.setImageResource(R.drawable.category_lib_down_arrow)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        imageView.layoutParams = layoutParams

        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, activity?.resources?.displayMetrics).toInt()
        imageView.setPadding(padding, 0, padding, 0)
        mTagViewLayout?.addView(imageView)
    }

    /**
     * Rebinds the adapter's current page. The filter card was already removed from it, so no new
     * content request starts, and mLayoutManager is kept as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val page = mAdapter?.getPage()
        if (page != null) {
            handleResult(page, false)
        }
    }

    /**
     * 将tag列表数据跟页面视图绑定起来
     */
    private fun bindTagsView() {
        // The 100 ms delay runs the filter's default scroll after the new views have been laid
        // out.
        updateCategoryTagsView()
        setCategoryFilterForAdapter()

        mHandler?.postDelayed({
            foldFilterView()

            if (mCategoryFilter?.shouldScrollToDefaultItems() == true) {
                mCategoryFilter?.scrollToDefaultItems()
            }
        }, 100)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCategoryFilter()
    }

    /**
     * Runs from onCreate, before any view exists, so only the manager, the filter and the adapter
     * link are set up here.
     */
    private fun initCategoryFilter() {
        mCategoryManager = HMCategoryLeafManager("1")
        mCategoryFilter = HMCategoryFilter(activity, mCategoryManager) { leaf: HMCategoryLeafManager.Leaf, card: Card ->
            // filter item 点击时的行为

            // 不管是哪种类型的点击，都要上报一次
            SpeakerPingback.sendShowPingback(SpeakerPB2Statics().rpage(rpage).block("filter").rseat(leaf.leafId ?: ""), false)

            // 若是点击事件，则不再加载tab内容流
            leaf.actions?.get("click_event")?.let {
                // Leaves with a "click_event" action stop here, so the content list is neither
                // cleared nor reloaded.
                return@HMCategoryFilter
            }
            // Clearing the adapter before the reload keeps old results from showing under the new
            // filter; appendParams then adds the new filter_tags.
            mAdapter?.reset()
            loadContentData()
        }

        setCategoryFilterForAdapter()
    }

    override fun loadData() {
        // Data is fetched only when the adapter is empty, so showing the fragment again keeps what
        // is already loaded.
        if (mAdapter?.getItemCount() == 0) {
            loadFirstFrameData(true, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initCategoryView()
        return mRootView
    }

    private fun initLibTagData(card: Card?) {
        card ?: return

        mCategoryManager?.run {
            // Order matters: init sets up the leaves from the card, and then the selected tags are
            // applied by id and by name.
            init(card)
            update(card.selected_tags)
            updateByName(card.selected_tags_name)

            // 颜色解析失败时使用默认选中色
            val defaultColor = ContextCompat.getColor(QyContext.getAppContext(), R.color.phone_category_filter_text_selected)
            // hintColor changes only when the card gives a color; a color that fails to parse
            // falls back to the selected text color.
            if (!TextUtils.isEmpty(card.thumbnail_color)) {
                hintColor = ColorUtils.parseColorOrDefault(card.thumbnail_color, defaultColor)
            }
        }

        // Marks the filter for rebinding with the new card and scrolls it back to its default
        // items.
        mCategoryFilter?.run {
            setFilterCardV3(card)
            triggerBindFilterData = true
            scrollToDefaultItemsAgain()
        }
    }

    /**
     * The null checks make this safe to call more than once, so each listener is attached only
     * once.
     */
    private fun initCategoryView() {
        if (mPopupContainer == null) {
            mPopupContainer = mRootView?.findViewById(R.id.popup_view_container)
        }
        if (mPinnedContainer == null) {
            mPinnedContainer = mRootView?.findViewById(R.id.pinned_view_container)
            mPinnedContainer?.setOnClickListener(this)
            mPinnedContainer?.setOnTouchListener(this)
        }
        if (mPinnedIcon == null) {
            mPinnedIcon = mRootView?.findViewById(R.id.phone_category_lib_pinned_icon)
        }
        if (mTagViewLayout == null) {
            mTagViewLayout = mRootView?.findViewById(R.id.phone_category_selected_words_hint_layout)
            mTagViewLayout?.setOnClickListener(this)
        }
    }

    /**
     * Y of the first visible child at the previous scroll event; a larger new value means the list
     * moved down.
     */
    private var mLastY = 0f

    // 是否向下滑
    private var mScrollDownByUser = true


    /**
     * Any scroll hides the popup and updates the pinned header. GridLayoutManager extends
     * LinearLayoutManager, so the reset runs whenever item 0 is fully visible.
     */
    override fun onRecyclerScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val firstVisibleItem = GalroToUtil.getFirstVisibleItemPosition(recyclerView.layoutManager)
        if (recyclerView.childCount > 0) {
            val newY = recyclerView.getChildAt(0).y
            if (newY > mLastY) {
                mScrollDownByUser = true
            }
            mLastY = newY
        }
        hidePopupContainer()
        showPinnedContainer(recyclerView, firstVisibleItem)


        recyclerView.layoutManager.let {
            if (it is LinearLayoutManager && it.findFirstCompletelyVisibleItemPosition() == 0) {
                mCategoryFilter?.resetUselessTagPosition()
            }
        }
    }

    /**
     * The early return leaves a pinned header that is already visible unchanged once the list is
     * past item 1. An empty tag row keeps it hidden.
     */
    private fun showPinnedContainer(view: RecyclerView, firstVisibleItemPosition: Int) {
        if (firstVisibleItemPosition > 1 && mPinnedContainer?.visibility == View.VISIBLE) {
            return
        }

        if (mTagViewLayout?.childCount == 0) {
            mPinnedContainer?.visibility = View.INVISIBLE
            return
        }

        mPinnedContainer?.visibility = View.VISIBLE
        // While item 0 is on screen, the header fades in as item 0 scrolls away. With a header
        // height of 50 and item 0 at 300 tall, maxHeight is 100. If dpToPx(5) is 15 and item 0's
        // bottom is 65, then top is 50 and alpha is 0.5. A bottom of 115 gives alpha 0 and hides
        // the header.
        if (firstVisibleItemPosition == 0) {
            if (mScrollDownByUser) {
                val firstVisibleItemView = view.getChildAt(0)
                // When item 0 is shorter than twice the header height, the fade runs over one
                // header height instead of two.
                val maxHeight = if (firstVisibleItemView.height < (mPinnedContainer?.height ?: 1) * 2f) {
                    mPinnedContainer?.height?.toFloat() ?: 1f
                } else {
                    (mPinnedContainer?.height ?: 1) * 2f
                }
                // turn translation to opacity
                val top = firstVisibleItemView.bottom - DensityUtils.dpToPx(5f)
                val alpha = (1 - top / maxHeight).coerceAtLeast(0f).coerceAtMost(1f)
                mPinnedContainer?.alpha = alpha
                if (alpha == 0f) {
                    mPinnedContainer?.visibility = View.INVISIBLE
                }
            } else {
                mPinnedContainer?.alpha = 1f
            }

        } else {
            mPinnedContainer?.alpha = 1f
        }
    }

    private fun hidePopupContainer() {
        mPopupContainer?.visibility = View.INVISIBLE
    }

    companion object {

        /**
         * The page URL is stored in the arguments under "param_url".
         */
        fun newInstance(pageUrl: String?): HMCategoryFragment {
            val fragment = HMCategoryFragment()
            val bundle = Bundle()
            bundle.putString("param_url", pageUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

}
