package com.velreren.video.speaker.galroto.base

import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.response.LayoutSizes
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page

/**
 * Base of the card and block view holders: keeps the bound page, card and block, the adapter that
 * created the holder, and the shared row padding, block gap and corner radii (the radii in dp).
 */
open class HMBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mPage: Page? = null
    var mCard: Card? = null
    var mBlock: Block? = null

    @JvmField
    var mAdapter: RecyclerView.Adapter<*>? = null

    var mRowPadingLeft: Int = GalroToUtil.dp2px(LayoutSizes.getBodySize())
    var mBlockPadingBottom: Int = GalroToUtil.dp2px(BLOCK_GAP_DP)
    var mBlockGap: Int = GalroToUtil.dp2px(BLOCK_GAP_DP)
    var mCommonBlockCornerRadius: Int = CORNER_RADIUS_DP
    var mFileSubscribeCornerRadius: Int = CORNER_RADIUS_DP

    fun setMAdapter(adapter: RecyclerView.Adapter<*>?) {
        mAdapter = adapter
    }

    open fun bindData(page: Page?, card: Card?, block: Block?) {
        mPage = page
        mCard = card
        mBlock = block
    }

    /**
     * Sends the card's show pingback once; block holders send their block's instead.
     */
    open fun sendViewHolderShowPB(rPage: String) {
        val card = mCard
        if (card != null && !card.isPbSend) {
            GalroToUtil.sendPingback(card, rPage)
        }
    }

    /** True while the screen is in landscape. */
    val isLandscape: Boolean
        get() = io.ScreenUtils2.isLandscape()

    /** Called by HMBaseAdapter when the holder's view is attached to or detached from the window. */
    open fun onViewAttachedToWindow() {
    }

    open fun onViewDetachedFromWindow() {
    }

    /** Called by HMBaseAdapter when the holder is recycled. */
    open fun onViewHolderRecycled() {
    }

    open fun onConfigurationChanged(newConfig: Configuration) {
    }

    protected open fun getRpage(): String? {
        return GalroToUtil.getStringValueFromMap(mPage?.pageBase?.statisticsMap, "rpage")
    }

    /** getRpage() for callers that read it as a property. */
    val rpage: String?
        @JvmName("rpageValue") get() = getRpage()

    /**
     * True while some part of the view is shown on the screen.
     */
    fun View.isViewVisibleOnScreen(): Boolean {
        return isShown && getGlobalVisibleRect(Rect())
    }

    companion object {
        private const val BLOCK_GAP_DP = 12
        private const val CORNER_RADIUS_DP = 8
    }
}
