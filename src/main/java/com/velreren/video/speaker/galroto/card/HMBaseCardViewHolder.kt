/*
 * Binds a home-feed card into a view holder built from rows of child block holders. Init looks up
 * the title bar, "more" controls, top banner and up to five meta text views once. Each bindData
 * hides everything, takes the card's block list, then shows and binds one block holder per block.
 * Title or banner content comes from the first left block of the card's topBanner. The row-init
 * hooks here are empty, so mBlockHolders and the three row layouts stay empty unless a subclass
 * fills them. Attach and detach register or unregister autoplay blocks with HomeAutoPlayerManager.
 */
package com.velreren.video.speaker.galroto.card

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder
import com.velreren.video.speaker.home.player.HomeAutoPlayerManager

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.ScreenUtils2


open class HMBaseCardViewHolder constructor(itemView: View) : HMBaseViewHolder(itemView) {

    /**
     * Block i is bound to mBlockHolders[i], so this list and the holder list must share the same
     * order.
     */
    var mBlockList: MutableList<Block>? = null
    /**
     * The three row layouts are read only by sendBlocksShowPB, where their child counts map holder
     * indices to rows.
     */
    var mCardBodyViewR1: LinearLayout? = null
    var mCardBodyViewR2: LinearLayout? = null
    var mCardBodyViewR3: LinearLayout? = null

    /**
     * Filled in init in the order title, info1 to info4; ids absent from the layout are skipped,
     * so banner meta i goes to the i-th view that was found.
     */
    protected val mMetaViewList: MutableList<TextView> = mutableListOf()

    var mBlockHolders: MutableList<HMCommonBlockViewHolder> = mutableListOf()

    //叠加卡片顶部Bar占位View
    var mTopBanner: View? = null
    //叠加卡片顶部标题
    var mCardTitleTxt: TextView? = null
    var mCardTitleArrow: ImageView? = null
    //叠加卡片顶部更多
    var mCardMoreTxt: TextView? = null
    var mCardMoreIcon: ImageView? = null
    var mCardTopBar: View? = null

    init {
        mTopBanner = itemView.findViewById(R.id.id_hm_card_top_banner)
        mCardTitleTxt = itemView.findViewById(R.id.id_hm_card_title)
        mCardTitleArrow = itemView.findViewById(R.id.id_hm_card_title_arrow)
        mCardMoreTxt = itemView.findViewById(R.id.id_hm_card_more_txt)
        mCardMoreIcon = itemView.findViewById(R.id.id_hm_card_more_arrow)
        mCardTopBar = itemView.findViewById(R.id.id_hm_card_top)
        // Large screens get fixed 20dp title and 19dp "more" sizes; other screens keep the
        // layout's sizes.
        if (ScreenUtils2.isLargeScreen()) {
            mCardTitleTxt?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            mCardMoreTxt?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
        }

        val metaView1 = itemView.findViewById<TextView>(R.id.meta_title)
        val metaView2 = itemView.findViewById<TextView>(R.id.meta_info1)
        val metaView3 = itemView.findViewById<TextView>(R.id.meta_info2)
        val metaView4 = itemView.findViewById<TextView>(R.id.meta_info3)
        val metaView5 = itemView.findViewById<TextView>(R.id.meta_info4)

        // Call order fixes list order, which bindTopBanner relies on when pairing metas with
        // views.
        metaView1.addMetaView()
        metaView2.addMetaView()
        metaView3.addMetaView()
        metaView4.addMetaView()
        metaView5.addMetaView()
    }

    private fun TextView?.addMetaView(){
        this?.let {
            mMetaViewList.add(it)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        // Resetting first keeps a recycled holder from showing views left visible by the previous
        // card.
        resetViews()
        findBlocks()
        // With no block holders, nothing is bound; debug builds instead show the card's type,
        // class and id in the title bar.
        if (mBlockHolders.isNotEmpty()) {
            bindItems(page, card, block)
            bindCardTitle(page, card, block)
        } else if(DebugLog.isDebug()){
            mCardTopBar?.visibility = View.VISIBLE
            mCardTitleTxt?.visibility = View.VISIBLE
            mCardTitleTxt?.text = "CardType: ${card?.card_Type}, CardClass: ${card?.card_Class}, CardId: ${card?.id}"
        }
    }

    private fun bindItems(page: Page?, card: Card?, block: Block?) {
        if (null == mBlockList) {
            return
        }
        // Example: 4 holders and 3 blocks give minSize 3, so the fourth holder stays INVISIBLE
        // from resetViews; a size of 0 gives the empty range 0..-1.
        val minSize = mBlockHolders.size.coerceAtMost(mBlockList?.size ?: 0)
        for (i in 0..(minSize - 1)) {
            val holder = mBlockHolders[i]
            holder.itemView.visibility = View.VISIBLE

            holder.bindData(page, card, mBlockList?.get(i))
        }
    }

    open fun bindCardTitle(page: Page?, card: Card?, block: Block?) {
        // 处理叠加卡片的标题、更多
        val topBlock = card?.topBanner?.leftBlockList?.let { it.firstOrNull() }
        if (topBlock != null) {
            // Block types 0 and 989 fill the top banner; any other type fills the title bar with
            // title and "more".
            if (topBlock.block_type != 0 && topBlock.block_type != 989) {
                mCardTopBar?.visibility = View.VISIBLE
                val topParam = mCardTopBar?.layoutParams
                if (topParam is ViewGroup.MarginLayoutParams) {
                    // The margin is added only when it is zero, so rebinding does not stack it and
                    // a margin set in the layout is kept.
                    if (topParam.bottomMargin == 0) {
                        topParam.bottomMargin = itemView.context.resources.getDimension(R.dimen.hm_card_rows_margin).toInt()
                    }
                }
                binTopTitle(page, card, topBlock)
            } else {
                //处理顶部Banner
                bindTopBanner(page, card, topBlock)
            }
        }
    }

    private fun binTopTitle(page: Page?, card: Card?, topBlock: Block?) {
        val titleMeta: Meta? = topBlock?.metaItemList?.let { it.firstOrNull() } // 顶部标题Meta
        if (titleMeta != null) {
            mCardTitleTxt?.visibility = View.VISIBLE
            mCardTitleTxt?.text = titleMeta.text
            // The arrow is shown and clickable only when icon_class is non-empty; the title text
            // itself gets no click listener.
            if (!TextUtils.isEmpty(titleMeta.icon_class)) {
                mCardTitleArrow?.visibility = View.VISIBLE
                mCardTitleArrow?.setOnClickListener { HMActionDispatcher.onMetaClick(itemView.context, page, card, topBlock, titleMeta) }
            }
        }
        // The "more" text and icon dispatch the same action with the first button of the top
        // block.
        val moreButton: Button? = topBlock?.buttonItemList?.let { it.firstOrNull() } // 顶部更多Button.
        if (moreButton != null) {
            mCardMoreIcon?.visibility = View.VISIBLE
            mCardMoreTxt?.visibility = View.VISIBLE
            mCardMoreTxt?.text = moreButton.text
            mCardMoreTxt?.setOnClickListener { HMActionDispatcher.onMetaClick(itemView.context, page, card, topBlock, moreButton) }
            mCardMoreIcon?.setOnClickListener { HMActionDispatcher.onMetaClick(itemView.context, page, card, topBlock, moreButton) }
        }
    }

    open fun bindTopBanner(page: Page?, card: Card?, topBlock: Block?) {
        if (topBlock != null) {
            mTopBanner?.visibility = View.VISIBLE

            val infoList = mutableListOf<Meta>()
            topBlock.metaItemList?.forEach {
                // A meta is kept if it has text or a non-empty span list; a span-only meta makes
                // its view visible but leaves that view's text unchanged.
                if (!StringUtils2.isEmptyString(it.text) || it.metaSpanList?.size ?: 0 > 0) {
                    infoList.add(it)
                }
            }
            // Example: 7 qualifying metas and 5 views show only the first 5 metas.
            val minSize = infoList.size.coerceAtMost(mMetaViewList.size)
            for (i in 0..(minSize - 1)) {
                val meta = infoList[i]
                val infoTxt = mMetaViewList[i]
                infoTxt.visibility = View.VISIBLE
                if (!StringUtils2.isEmptyString(meta.text)) {
                    infoTxt.text = meta.text
                }
            }
        } else {
            // bindCardTitle always passes a non-null block, so this branch is reached only through
            // other callers.
            mTopBanner?.visibility = View.GONE
        }
    }

    open fun findBlocks() {
        // Subclasses may override this to bind a different list; bindItems and getBlockList then
        // use that result.
        mBlockList = mCard?.blockList
    }

    fun getBlockList(): List<Block>? = mBlockList

    open fun resetViews() {
        mTopBanner?.visibility = View.GONE
        mMetaViewList.forEach { it.visibility = View.GONE }
        mCardTopBar?.visibility = View.GONE
        mCardTitleTxt?.visibility = View.GONE
        mCardTitleArrow?.visibility = View.GONE
        mCardMoreTxt?.visibility = View.GONE
        mCardMoreIcon?.visibility = View.GONE

        // INVISIBLE rather than GONE, so unused block holders still take up their space in the
        // row.
        val childCount = mBlockHolders.size
        for (i in 0..(childCount-1)) {
            mBlockHolders[i].itemView.visibility = View.INVISIBLE
        }
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        DebugLog.i(TAG, "onViewAttachedToWindow: ${hashCode()}")
        // Registration happens on every attach, paired with unregistration on detach.
        registerAutoPlayItem(true)
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        DebugLog.i(TAG, "onViewDetachedFromWindow: ${hashCode()}")
        registerAutoPlayItem(false)
    }

    private fun registerAutoPlayItem(isRegister: Boolean) {
        //需要自动播放的Block注册或注销到自动播放管理
        val blockList = mCard?.blockList
        // This reads mCard.blockList directly, not mBlockList, so a findBlocks override does not
        // change which blocks are checked for autoplay.
        blockList?.let {
            val minSize = it.size.coerceAtMost(mBlockHolders.size)
            for (i in 0..(minSize - 1)) {
                val block = it[i]
                val needAutoPlay = HomeAutoPlayerManager.isNeedAutoPlay(block)
                if(needAutoPlay){
                    val blockHolder = mBlockHolders[i]
                    if(isRegister){
                        // Posting defers the anchor setup and registration until the block's view
                        // has run its pending layout.
                        blockHolder.itemView.post {
                            DebugLog.i(TAG, "registerAutoPlayItem register autoplay block item")
                            HomeAutoPlayerManager.initAnchorView(blockHolder)
                            // The key is the adapter's fragmentId plus the holder's hash, and
                            // unregistration must use the same key; the cast throws if mAdapter is
                            // not an HMBaseAdapter.
                            HomeAutoPlayerManager.registerViewHolder((mAdapter as HMBaseAdapter).fragmentId, blockHolder.hashCode().toString(), blockHolder)
                        }
                    }else{
                        DebugLog.i(TAG, "registerAutoPlayItem unregister autoplay block item")
                        // Unregistration runs at once, not posted, so a pending posted register
                        // can still run after it.
                        HomeAutoPlayerManager.unRegisterViewHolder((mAdapter as HMBaseAdapter).fragmentId, blockHolder.hashCode().toString())
                    }
                }
            }
        }
    }

    override fun sendViewHolderShowPB(rPage: String) {
        // The card pingback is guarded by isPbSend, but block pingbacks are sent on every call.
        if (mCard != null && !mCard!!.isPbSend) {
            GalroToUtil.sendPingback(mCard, rPage)
        }
        sendBlocksShowPB(rPage)
    }

    private fun sendBlocksShowPB(rPage: String) {
        var sendIndex = 0
        // Holder indices follow row child counts. Example: R1 with 3 children, R2 with 2, R3 with
        // 2 and 7 holders give R1 0..2, R2 3..4, R3 5..6.
        var needSendSize = mCardBodyViewR1?.childCount ?: 0
        if (null != mCardBodyViewR1 && mCardBodyViewR1!!.isViewVisibleOnScreen()) {
            for (i in 0..(needSendSize - 1)) {
                mBlockHolders[i].sendViewHolderShowPB(rPage)
            }
        }

        needSendSize += mCardBodyViewR2?.childCount ?: 0
        if (null != mCardBodyViewR2 && mCardBodyViewR2!!.isViewVisibleOnScreen()) {
            // R2 starts at R1's child count and ends before the running total of R1 and R2
            // children.
            for (i in (mCardBodyViewR1?.childCount?:0)..(needSendSize - 1)) {
                mBlockHolders[i].sendViewHolderShowPB(rPage)
            }
        }
        // R3's range is counted back from the end of mBlockHolders, not forward from the end of
        // R2.
        sendIndex = mBlockHolders.size - (mCardBodyViewR3?.childCount ?: 0)
        if (null != mCardBodyViewR3 && mCardBodyViewR3!!.isViewVisibleOnScreen()) {
            for (i in sendIndex..(mBlockHolders.size - 1)) {
                mBlockHolders[i].sendViewHolderShowPB(rPage)
            }
        }
    }

    open fun initR1Blockholders() {}

    open fun initR2Blockholders() {}

    open fun initR3Blockholders() {}

    open fun initRowBlockHolders(rootLayout: LinearLayout?) {}

    /**
     * INVISIBLE keeps the space of the "more" controls, unlike the GONE used in resetViews.
     */
    protected fun setMoreButtonInVisible() {
        mCardMoreIcon?.visibility = View.INVISIBLE
        mCardMoreTxt?.visibility = View.INVISIBLE
    }

    companion object {
        private const val TAG = "HMBaseCardViewHolder"
    }
}
