/*
 * Binds a card whose tabs pick one group of blocks from the card and whose pager shows that group
 * as a scaled carousel over an image background. bindData resets to the default group. findBlocks
 * then reads that group's "start,end" range from block_group. bindTabs builds one TextView per
 * "sub" button of the range's first block, and bindGalley hands the remaining blocks to the single
 * adapter. A tab click takes a new mGroupKey from the button's click event, reruns findBlocks and
 * bindGalley, and restyles the tabs, while each page selection updates the caption and fades in a
 * background built from the page image in Fresco's disk cache.
 */
package com.velreren.video.speaker.galroto.card

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.drawee.backends.pipeline.Fresco
import com.velreren.baselib.utils.NumberUtils
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.WelcomeActivity
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page

import app.datetime.ColorUtils2

import java.lang.ref.WeakReference

import org.velreren.basecore.widget.ultraviewpager.UltraViewPager
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.speaker.util.ScreenUtils2

import app.imagefx.ImageUtils

import androidx.viewpager.widget.ViewPager.PageTransformer

import app.pingback2.SpeakerPingback

class HMIPGalleryCardViewHolder(itemView: View) : HMBaseViewHolder(itemView) {
    //奇人异事 Default group key
    private var mGroupKey: String = DEFAULT_GROUP_KEY
    /**
     * Guards bindGalley so the page listener is registered once per holder; bindData runs on every
     * rebind, and each extra listener would call updateMetaAndBg again.
     */
    private var mPageListenerAdded = false

    //tab index
    private var mSelectedIndex = "-1"
    /**
     * Tabs currently in mTabsContainer, kept so onTabClicked can restyle them by comparing each
     * tag with mSelectedIndex; bindTabs clears and refills this list.
     */
    private val mTabViewList: MutableList<TextView> = ArrayList<TextView>()

    //奇人异事 常驻头部
    private var mTabsContainer: LinearLayout? = null

    //奇人异事 图集
    private var mViewPager: UltraViewPager? = null

    //奇人异事 明星 tabs
    private var mTabsBlock: Block? = null

    //奇人异事 明星box
    private var mBlockList: MutableList<Block>? = null

    //meta
    private var mMeta: TextView? = null
    private var mGalleryBg: View? = null
    private var mGalleyMask: View? = null

    private var mInnerAdapter: HMIPGalleryAdapter? = null
    private var mTransformer: PageTransformer? = null
    /**
     * Indicator drawn under the selected tab in both bindTabs and onTabClicked.
     */
    private var btDrawable: Drawable? = null
    /**
     * Background of the last shown page, used as the starting layer of the next fade.
     */
    private var mPreviousBgDrawable: Drawable? = null
    private  var mMaskDrawable: Drawable? = null

    companion object{
        private const val DEFAULT_BG_COLOR = "#131F30"
        private const val DEFAULT_GROUP_KEY = "default"
        /**
         * Scale of pages one or more positions away from the centre; the transformer interpolates
         * between 1 and this value.
         */
        private const val SCALE = 0.8F
        private const val TAB_NOT_SELECTED_COLOR = "#DFE3EB"
        private const val TAB_SELECTED_COLOR = "#DFE3EB"

        /**
         * 明星信息的临时缓存
         */
        var cWeakBlocks: WeakReference<List<Block>>? = null
    }

    /**
     * Each bind starts from the default group, so a group picked by a tab is not carried into the
     * next card bound to this holder; findBlocks must run first because bindTabs and bindGalley
     * read what it fills.
     */
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        mGroupKey = DEFAULT_GROUP_KEY
        findBlocks()
        bindTabs()
        bindGalley()
    }

    /**
     * 奇人异事tabs
     */
    private fun bindTabs() {
        // When the group has no tabs block or the block has no buttons, nothing is rebuilt and the
        // old tab views stay.
        if (mTabsBlock != null && mTabsBlock!!.buttonItemList != null) {
            val tItems = mTabsBlock!!.buttonItemList
            mTabViewList.clear()
            mTabsContainer?.removeAllViews()
            for(item in tItems){
                // Only buttons whose event_key is "sub" become tabs; the tag holds the button id
                // that onTabClicked matches against mSelectedIndex.
                if ("sub" == item.event_key) {
                    val tab = TextView(itemView.context)
                    tab.text = item.text
                    tab.tag = item.id
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    // If no button is marked default, mSelectedIndex keeps its previous value.
                    if (item.isDefault) {
                        mSelectedIndex = item.id
                        tab.setTypeface(null, Typeface.BOLD)
                        tab.setTextColor(Color.parseColor(TAB_SELECTED_COLOR))
                        tab.setCompoundDrawables(null, null, null, btDrawable)
                    } else {
                        tab.setTypeface(null, Typeface.NORMAL)
                        tab.setTextColor(Color.parseColor(TAB_NOT_SELECTED_COLOR))
                        tab.setCompoundDrawables(null, null, null, null)
                    }
                    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    lp.setMargins(mRowPadingLeft, 0, mRowPadingLeft, 0)
                    mTabViewList.add(tab)
                    mTabsContainer?.addView(tab, lp)
                    tab.setOnClickListener { onTabClicked(item) }
                }
            }

        }
    }

    /**
     * Vertical mask from fully transparent at the top to the opaque default background colour at
     * the bottom.
     */
    private fun buildBgMask(){
        val bgColor = intArrayOf(
            ColorUtils2.parseColor("#00ffffff"),
            ColorUtils2.parseColor("#FF131F30")
        )
        mMaskDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, bgColor
        )
        mGalleyMask?.background = mMaskDrawable
    }

    /**
     * Sizes the pager so one page takes the width of one grid column, 5 columns on large screens
     * and 4 otherwise. With a 1080 px screen, 30 px side padding, 20 px gap and 4 columns:
     * realWidth = (1080 - 60 - 60) / 4 = 240, right padding = 1080 - 30 - 240 = 810, height = 240
     * / 0.75 + 20 + 30 = 370. The large right padding leaves room for following pages to show,
     * since clipToPadding is off.
     */
    private fun calcViewPagerSize() {
        val count = if (ScreenUtils2.isLargeScreen()) 5 else 4
        val realWidth = (GalroToGlobal.screenWidth - mRowPadingLeft * 2 - mBlockGap * (count - 1)) / count
        val rightPadding = GalroToGlobal.screenWidth - mRowPadingLeft - realWidth
        mViewPager?.setPadding(mRowPadingLeft, mBlockGap, rightPadding, 0)
        val height = realWidth / 0.75f + mBlockGap + mRowPadingLeft
        val lp = mViewPager?.layoutParams
        lp?.height = height.toInt()
        lp?.let { mViewPager?.setLayoutParams(it) }
    }

    private fun bindGalley() {
        // The adapter is assigned again after setBlocks so the pager rebuilds its pages for the
        // new group.
        mInnerAdapter?.setBlocks(mBlockList)
        mViewPager?.adapter = mInnerAdapter
        if (!mPageListenerAdded) {
        mPageListenerAdded = true
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateMetaAndBg(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        }

        // Refreshes caption and background for the first page, because the listener only reacts to
        // later selections.
        updateMetaAndBg(0)
    }

    /**
     * 分组的值为"start,end"格式：区间内第一个Block是tabs，其余是图集的Block
     */
    private fun findBlocks() {
        // For a value "2,6", block 2 becomes the tabs block and blocks 3, 4 and 5 go to the
        // gallery; end is exclusive and the loop stops early at the end of blockList. A missing,
        // malformed or empty range leaves mTabsBlock and mBlockList as they were.
        mCard?.block_group?.let {
            val groupValue = it[mGroupKey]
            if (groupValue != null) {
                val token = groupValue.split(",")
                if (2 == token.size) {
                    val start = NumberUtils.toInt(token[0], -1)
                    val end = NumberUtils.toInt(token[1], -1)
                    if (start >= 0 && start < end) {
                        // The list is created once, then cleared and refilled on each later valid
                        // call.
                        if(mBlockList == null){
                            mBlockList = ArrayList<Block>()
                        }
                        mBlockList?.clear()
                        mCard?.let {
                            val rblocks = it.blockList
                            if (rblocks != null) {
                                var i = start
                                while (i < end) {
                                    if (i >= rblocks.size) {
                                        break
                                    }
                                    if (i == start) { //first block is tabs.
                                        mTabsBlock = rblocks[i]
                                    } else {
                                        mBlockList?.add(rblocks[i])
                                    }
                                    i++
                                }
                            }
                        }
                    }
                }
            }
        }
        // Written to the companion field on every call, even when the range was invalid, so it
        // reflects the holder that bound last; the weak reference does not keep the list alive.
        cWeakBlocks = WeakReference(mBlockList)
    }

    /**
     * Only a click event with action_type 338 can change the group: its msg_data string is parsed
     * by StringUtils2.toMap and the "group" entry becomes mGroupKey, or the default key when that
     * entry is absent. Any other button leaves mGroupKey unchanged.
     */
    private fun findGroup(tab: Button) {
        tab.actions?.get("click_event")?.let {
            if (338 == it.action_type) {
                it.eventData?.get("msg_data")?.let {
                    // msg_data must be a String; any other type throws ClassCastException here.
                    val s = it as String
                    val map =  StringUtils2.toMap(s)
                    mGroupKey = map?.get("group") ?: DEFAULT_GROUP_KEY
                }
            }
        }
    }

    private fun initTransformer() {
        mTransformer =
            PageTransformer { page, position ->
                //中间页原尺寸，两侧页缩小
                val scale: Float = if (position > -1F && position < 1F) if (position == 0F) 1F else SCALE + (1 - Math.abs(
                    position
                )) * (1F - SCALE) else SCALE
                page.scaleX = scale
                page.scaleY = scale
                // sw is the width lost by scaling and x is half of it plus 1 px. For a 240 px page
                // at scale 0.8, sw = 48 and x = 25.
                val sw: Float = page.width - scale * page.width
                val ml: Int = GalroToUtil.dp2px(12)
                val x = sw / 2 + 1F
                //缩小后的页面向中间平移
                when {
                    position <= -2F -> {
                        page.translationX = x * 3 - ml * 2
                    }
                    position < -1 -> {
                        page.translationX = x * 3 - ml * 2 + (position + 2) * (ml - x * 2)
                    }
                    position < 0 -> {
                        page.translationX =
                            (x - ml) * Math.abs(position)
                    }
                    position < 1 -> {
                        page.translationX =
                            (-x + ml) * position
                    }
                    position < 2 -> {
                        page.translationX = -x + ml + (position - 1) * (-2 * x + ml)
                    }
                    position >= 2 -> {
                        page.translationX = -x * 3 + ml * 2 + (position - 2) * (-2 * x + ml)
                    }
                }
            }
        mViewPager?.setPageTransformer(false, mTransformer)
    }

    private fun onTabClicked(tab: Button) {
        // Clicking the tab that is already selected does nothing.
        if (mSelectedIndex == tab.id) {
            return
        }
        mSelectedIndex = tab.id
        // findGroup must run before findBlocks, which reads the mGroupKey it sets; the tab views
        // themselves are not rebuilt here, only restyled below.
        findGroup(tab)
        findBlocks()
        bindGalley()
        for (iTab in mTabViewList) {
            if (mSelectedIndex == iTab.tag) {
                iTab.setTypeface(null, Typeface.BOLD)
                iTab.setTextColor(Color.parseColor(TAB_SELECTED_COLOR))
                iTab.setCompoundDrawables(null, null, null, btDrawable)
            } else {
                iTab.setTypeface(null, Typeface.NORMAL)
                iTab.setTextColor(Color.parseColor(TAB_NOT_SELECTED_COLOR))
                iTab.setCompoundDrawables(null, null, null, null)
            }
        }
        val context = itemView.context
        // The host is told about the change only when it is a WelcomeActivity.
        if (context != null && context is WelcomeActivity) {
            (context as WelcomeActivity).checkContentChange()
        }
        sendTabClickPb(tab)
    }

    private fun sendTabClickPb(tab: Button) {
        // Each value comes from its own map: rpage from the page base, block from the card, rseat
        // from the tab's click event, and a missing rseat is sent as an empty string.
        val rpage = GalroToUtil.getStringValueFromMap(mPage?.pageBase?.statisticsMap, "rpage")
        val block = GalroToUtil.getStringValueFromMap(mCard?.statisticsMap, "block")
        val rseat = GalroToUtil.getStringValueFromMap(tab.actions?.get("click_event")?.statisticsMap, "rseat")

        val pingback = SpeakerPB2Statics().setRpage(rpage).setBlock(block).setRseat(rseat ?: "")
        SpeakerPingback.sendShowPingback(pingback, true)
    }

    private fun updateMetaAndBg(position: Int){
        // The caption shows the text of the first meta item and is left unchanged when the list is
        // empty or missing.
        mInnerAdapter?.getMetaBlock(position)?.let {
                it?.metaItemList?.size?.let { size ->
                    if(size > 0){
                        mMeta?.text = it?.metaItemList?.get(0)?.text
                    }
                }
        }
        mInnerAdapter?.getImageBlock(position)?.let {
            // The tint comes from the image block's bg_color, defaulting to DEFAULT_BG_COLOR.
            var colorStr = it?.other?.get("bg_color")
            if(colorStr == null) colorStr = DEFAULT_BG_COLOR
            if ((it.imageItemList?.size ?: 0) > 0) {
                var bitmap: Bitmap? = null
                // Only an image already in Fresco's main disk cache is used; the resource is cast
                // to FileBinaryResource and decoded from its file. If it is not cached, bitmap
                // stays null and the current background is kept.
                it.imageItemList?.get(0)?.let { item ->
                    val cacheKey = SimpleCacheKey(item.url)
                    val frescoDiskCache = Fresco.getImagePipelineFactory().mainFileCache
                    val resource = frescoDiskCache?.getResource(cacheKey)
                    resource?.let { res ->
                        val fileBinaryResource: FileBinaryResource =
                            res as FileBinaryResource
                        bitmap = BitmapFactory.decodeFile(fileBinaryResource.file.path)
                    }
                }
                if (bitmap != null) {
                    // When ImageUtils.shouldShowCard returns true for this page, card and block,
                    // the bitmap is passed to ImageUtils.grayscaleBitmap and the tint becomes
                    // gray.
                    if (ImageUtils.shouldShowCard(this.mPage, this.mCard, this.mBlock)) {
                        ImageUtils.grayscaleBitmap(bitmap!!)
                        colorStr = "#808080"
                    }
                    val back = BitmapDrawable(itemView.resources, bitmap)
                    val bgGradient = GradientDrawable()
                    bgGradient.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    // Left-to-right stops: solid tint, solid tint, then the tint with
                    // ColorUtils2.applyAlpha(0.8f) at the right; this gradient is layered above
                    // the image.
                    val bgColor = intArrayOf(
                        ColorUtils2.parseColor(colorStr),
                        ColorUtils2.parseColor(colorStr),
                        ColorUtils2.applyAlpha(0.8f, ColorUtils2.parseColor(colorStr))
                    )
                    bgGradient.colors = bgColor
                    var drawable = arrayOf<Drawable>(back, bgGradient)
                    var bgDrawable =
                        LayerDrawable(
                            drawable
                        )
                    val height: Int = mGalleryBg?.height ?: 0
                    val leftOffset: Int
                    // Before the background view is measured its height is 0, so 412 dp is used
                    // instead.
                    val trueHeight: Int = if (height == 0) GalroToUtil.dp2px(412) else height
                    // The inset applies only to the image layer and places the image, scaled to
                    // the background height, against the right edge. For a 1080 px screen, a 1236
                    // px height and a 600 x 800 px bitmap: scaleRatio = 1.545, scaled width = 927,
                    // leftOffset = 153.
                    leftOffset = if (trueHeight != 0) {
                        GalroToGlobal.screenWidth - if (trueHeight == bitmap!!.height) {
                            bitmap!!.width
                        } else {
                            val scaleRatio = (trueHeight / bitmap!!.height.toFloat())
                            (bitmap!!.width * scaleRatio).toInt()
                        }
                    } else {
                        0
                    }
                    bgDrawable.setLayerInset(0, leftOffset, 0, 0, 0)
                    // On the first image there is no previous background, so both transition
                    // layers are the same drawable and no fade is visible.
                    if (mPreviousBgDrawable == null) {
                        mPreviousBgDrawable = bgDrawable
                    }
                    mPreviousBgDrawable?.let {
                        drawable = arrayOf(mPreviousBgDrawable!!, bgDrawable)
                        val transitionDrawable = TransitionDrawable(drawable)
                        // With cross-fade off, the old layer stays opaque while the new one fades
                        // in over it for 200 ms.
                        transitionDrawable.isCrossFadeEnabled = false
                        transitionDrawable.startTransition(200)
                        mGalleryBg?.background = transitionDrawable
                    }
                    // Kept so the next page selection fades from this background.
                    mPreviousBgDrawable = bgDrawable
                }
            }
        }
    }

    init {
        mTabsContainer = itemView.findViewById(R.id.id_hm_tabs_container)
        mViewPager = itemView.findViewById(R.id.id_hm_ip_gallery)
        mMeta = itemView.findViewById(R.id.id_hm_ip_meta)
        mGalleryBg = itemView.findViewById(R.id.id_hm_gallery_bg)
        mGalleyMask = itemView.findViewById(R.id.id_hm_gallery_mask)
        // Clipping is off so neighbour pages drawn into the padding stay visible, and up to 6
        // pages on each side of the current one are kept alive.
        mViewPager?.clipChildren = false
        mViewPager?.clipToPadding = false
        mViewPager?.setOffscreenPageLimit(6)
        mInnerAdapter =
            HMIPGalleryAdapter()

        // Both calls act on mViewPager, so they must follow the view lookups.
        calcViewPagerSize()
        initTransformer()

        btDrawable = itemView.resources.getDrawable(R.drawable.hm_card_ip_indicator)
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws a
        // drawable within its own bounds and does not set them.
        btDrawable?.setBounds(0, 0, btDrawable?.minimumWidth!!, btDrawable?.minimumHeight!!)
        buildBgMask()
    }
}
