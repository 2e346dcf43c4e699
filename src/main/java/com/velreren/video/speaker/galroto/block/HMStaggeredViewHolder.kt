/*
 * Binds one block of a staggered, two-column style grid, sizing the item and drawing its favor
 * icon, its corner marks and a more button that opens a feedback popup. bindButtons wires the
 * favor icon and the more button from the block's button list, and both act on the same Button at
 * index 1, whose is_default field holds the favored state. toggleFavor flips that state, updates
 * the icon and the collection, and returns the pingback seat. The more button shows a full-screen
 * dim cover first and then a dropdown anchored to the button. Each popup dismisses the other when
 * it closes. resetViews hides the favor and more views so a recycled holder starts clean before
 * the next bind.
 */
package com.velreren.video.speaker.galroto.block

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.GalroToAd
import com.velreren.video.speaker.galroto.GalroToAdapter
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Mark
import com.velreren.video.speaker.galroto.bean.Page

import app.imagefx.ImageUtils
import app.dialog2.ToastHelper
import app.pingback2.SpeakerPingback
import app.collection4.CollectionFacade

import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.context.utils.DynamicIconResolver
import org.velreren.speaker.util.DrawableUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

/**
 * @description 随心瀑布流ViewHolder
 */
open class HMStaggeredViewHolder(itemView: View) : HMBaseBlockViewHolder(itemView) {

    protected val TAG: String = "HMStaggeredViewHolder"

    /**
     * Both popups and their child views are created lazily on first use and then reused for every
     * later opening on this holder.
     */
    private var mPopCover: PopupWindow? = null
    private var mPopDrop: PopupWindow? = null
    private var mPopRoot: View? = null
    private var mPopFavor: TextView? = null
    private var mPopDislike: TextView? = null
    /**
     * The popup's click listeners are built only once, so they read this field to act on the
     * button passed to the latest showPopDrop call, not the one captured when the listeners were
     * first made.
     */
    private var mPopMore: Button? = null

    private val mFeedMore: View?
    private val mFavor: ImageView?

    private val mItemRoot: View?

    init {
        // Besides its own views, init also fills the inherited mLBMark and rounds the item's
        // corners with the shared block radius.
        mItemRoot = itemView.findViewById(R.id.id_item_root)
        mFavor = itemView.findViewById(R.id.id_hm_favor)
        mFeedMore = itemView.findViewById(R.id.id_hm_feed_more)
        mLBMark = itemView.findViewById(R.id.id_lb_mark)
        GalroToUIUtil.setViewWithRoundCorner(itemView, mCommonBlockCornerRadius)
    }

    /**
     * Only the favored drawable has a gray tinted variant here; for any other resource id nothing
     * is set on the icon.
     */
    private fun showGrayFavorIcon(resourceId: Int) {
        when (resourceId) {
            R.drawable.hm_waterfall_favor -> {
                if (mFavor != null) {
                    mFavor.setImageDrawable(
                            DrawableUtils.createTintedVectorDrawable(QyContext.getAppContext(), R.drawable.hm_waterfall_favor, Color.GRAY))
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showPopCover() {
        // The cover is a focusable full-screen view dimmed with a translucent black. Any touch on
        // it dismisses it and is consumed, and its dismiss listener closes the dropdown as well.
        if (mPopCover == null) {
            val popView = View(itemView.context)
            popView.setBackgroundColor(Color.parseColor("#59000000"))

            val window = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            window.contentView.setOnTouchListener { _, _ ->
                window.dismiss()
                true
            }
            // The cover and the dropdown each dismiss the other, so closing either one closes
            // both. PopupWindow.dismiss returns early when the window is not showing, so the pair
            // does not loop.
            window.setOnDismissListener { mPopDrop?.dismiss() }
            mPopCover = window
        }
        mPopCover?.showAtLocation(itemView, Gravity.CENTER, 0, 0)
    }

    private fun showPopDrop(more: Button) {
        mPopMore = more
        if (mPopDrop == null) {
            mPopRoot = LayoutInflater.from(itemView.context).inflate(R.layout.hm_card_waterfall_more, null)
            mPopDrop = PopupWindow(mPopRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            mPopDrop!!.setOnDismissListener { mPopCover?.dismiss() }

            mPopFavor = mPopRoot?.findViewById(R.id.id_hm_more_favor)
            mPopDislike = mPopRoot?.findViewById(R.id.id_hm_more_dislike)

            // Closes both popups after toggling and reports "collect" or "uncollect" as the seat
            // under the feedback block.
            mPopFavor?.setOnClickListener { _ ->
                val stype = toggleFavor(mPopMore ?: more)

                mPopCover?.dismiss()
                mPopDrop?.dismiss()

                val pb2 = SpeakerPB2Statics().rpage(getRpage()).block("feedback_BI").rseat(stype)
                SpeakerPingback.sendShowPingback(pb2, false)
            }

            // Dislike closes the popups first, then removes this holder's item, sends the
            // disincline pingback with the block's qpid and c1 (defaulting to "" and "0"), reports
            // negative feedback and shows a toast.
            mPopDislike?.setOnClickListener { _ ->
                mPopCover?.dismiss()
                mPopDrop?.dismiss()

                // remove the item from the list
                GalroToUtil.removeItem(this)

                //  send BI
                val bdPb2 = SpeakerPB2Statics().rpage(getRpage()).block("feedback_BI").rseat("disincline")
                        .addParam("r", GalroToUtil.getStringValueFromMap(mBlock?.statisticsMap, "qpid") ?: "")
                        .addParam("c1", GalroToUtil.getStringValueFromMap(mBlock?.statisticsMap, "c1") ?: "0")
                SpeakerPingback.sendShowPingback(bdPb2, false)

                // negative feedback
                GalroToUtil.doNegativeFeedback(mBlock)

                ToastHelper.showTextToast(QyContext.getAppContext(), "将减少此类内容推荐")
            }
        }

        // The label and its left drawable are refreshed on every opening because the favored state
        // can change through the favor icon between openings.
        mPopFavor?.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(
                        itemView.resources,
                        if (more.event_key == "has_fav" && more.is_default == "1") R.drawable.hm_waterfall_favor else R.drawable.hm_waterfall_more_unfavor, null), null, null, null)
        mPopFavor?.setText(if (more.event_key == "has_fav" && more.is_default == "1") itemView.context.getString(R.string.hm_waterfall_feedback_favored) else itemView.context.getString(R.string.hm_waterfall_feedback_favor))

        // The dropdown is positioned and shown only when the item uses
        // GridLayoutManager.LayoutParams; otherwise only the cover appears.
        val lp: GridLayoutManager.LayoutParams? = itemView.layoutParams as? GridLayoutManager.LayoutParams
        if (lp != null) {
            val spanCount = ((itemView.parent as? RecyclerView)?.layoutManager as? GridLayoutManager)?.spanCount
            // With spanCount 2, a value of 0 from getSpanIndex() gives 1 % 2 = 1, so this is true; a value of
            // 1 gives 2 % 2 = 0, so it is false. When spanCount is unknown the modulus is 1, so
            // this is always false.
            val isBottomLine = (lp.getSpanIndex() + 1) % (spanCount ?: 1) != 0

            val loc = IntArray(2)
            mFeedMore?.getLocationOnScreen(loc)
            // The vertical position is the top of the more button on screen, and it stays 0 when
            // the button view is absent.
            val y = loc[1]

            val xOffset: Int
            val yOffset: Int
            // Worked example: if dp2px(150) returns 450 and the button top is at 1700 on a screen
            // 2000 high, 2000 - 1700 = 300 < 450, so the upward background is used and the popup
            // is raised by dp2px(116).
            if (GalroToGlobal.screenHeight - y < GalroToUtil.dp2px(150)) {
                // too little room below the button: show the popup above it
                mPopRoot?.setPadding(0, 0, 0, GalroToUtil.dp2px(8))
                mPopRoot?.setBackgroundResource(if (isBottomLine) R.drawable.hm_waterfall_more_bg_mid_up else R.drawable.hm_waterfall_more_bg_up)
                // The horizontal shift depends only on the column: 41 dp left for the isBottomLine
                // case and 101 dp left otherwise, paired with the matching mid or plain
                // background.
                xOffset = -(if (isBottomLine) GalroToUtil.dp2px(41) else GalroToUtil.dp2px(101))
                yOffset = -GalroToUtil.dp2px(116)
            } else {
                mPopRoot?.setPadding(0, GalroToUtil.dp2px(8), 0, 0)
                mPopRoot?.setBackgroundResource(if (isBottomLine) R.drawable.hm_waterfall_more_bg_mid else R.drawable.hm_waterfall_more_bg)
                xOffset = -(if (isBottomLine) GalroToUtil.dp2px(41) else GalroToUtil.dp2px(101))
                yOffset = 0
            }
            mPopDrop?.showAsDropDown(mFeedMore, xOffset, yOffset)
        }
    }


    /**
     * A button counts as favored only when event_key is "has_fav" and is_default is "1". Favored:
     * the icon turns unfavored, saveBlock is called with false, is_default becomes "0" and
     * "uncollect" is returned. Otherwise the block is added, is_default becomes "1" and "collect"
     * is returned.
     */
    private fun toggleFavor(more: Button): String {
        val stype: String
        if (more.event_key == "has_fav" && more.is_default == "1") {
            mFavor?.setImageResource(R.drawable.hm_waterfall_unfavor)
            CollectionFacade.saveBlock(mBlock, false)
            more.is_default = "0"
            stype = "uncollect"
        } else {
            mFavor?.setImageResource(R.drawable.hm_waterfall_favor)
            CollectionFacade.addBlockWithCallback(mBlock, null)
            more.is_default = "1"
            stype = "collect"
        }
        return stype
    }

    /**
     * Outside platform mode the resource is shown as given; in platform mode it goes through the
     * gray path only when ImageUtils.isEnabledMode() is true, and otherwise nothing is set.
     */
    private fun updateSelectedFavorIcon(resourceId: Int) {
        if (!ImageUtils.isPlatformModeEnabled()) {
            if (mFavor != null) {
                mFavor.setImageResource(resourceId)
            }
        } else if (ImageUtils.isEnabledMode()) {
            showGrayFavorIcon(resourceId)
        }
    }

    override fun bindButtons(buttons: List<Button>?) {
        // A null or empty list returns before anything changes, including the root padding.
        val validBtns = buttons?.takeIf { it.isNotEmpty() }
        if (validBtns == null) return
        mItemRoot?.setPadding(0, 0, 0, 0)
        // The favor icon needs at least two buttons and uses the button at index 1. Its listener
        // reports the toggle under the "waterfall" block.
        if (validBtns.size > 1) {
            val more = validBtns[1]
            mFavor?.visibility = View.VISIBLE
            updateSelectedFavorIcon(
                if (more.event_key == "has_fav" && more.is_default == "1") R.drawable.hm_waterfall_favor else R.drawable.hm_waterfall_unfavor
            )
            mFavor?.setOnClickListener { _ ->
                val stype = toggleFavor(more)
                val pb2 =
                    SpeakerPB2Statics().rpage(getRpage()).block("waterfall").rseat(stype)
                SpeakerPingback.sendShowPingback(pb2, false)
            }
        }

        // The more button appears only with three or more buttons, yet its popup acts on the
        // button at index 1, so the icon and the popup share one favored state.
        if (validBtns.size > 2) {
            mFeedMore?.visibility = View.VISIBLE
            mFeedMore?.setOnClickListener { _ ->
                showPopCover()
                showPopDrop(validBtns[1])

                val pb2 = SpeakerPB2Statics().rpage(getRpage()).block("feedback_BI")
                SpeakerPingback.sendClickPingback(pb2)
            }
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        val lp: ViewGroup.LayoutParams? = itemView.layoutParams
        if (lp != null) {
            // Empty ad blocks collapse to height 0. The height falls back to WRAP_CONTENT when the
            // adapter is not an GalroToAdapter.
            lp.height = if (GalroToAd.isEmptyAdBlock(block)) 0 else (mAdapter as? GalroToAdapter)?.getStaggeredItemHeight() ?: ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Assigning the params back makes the view pick up the new height.
        itemView.layoutParams = lp
    }

    override fun bindLBMark(marks: Map<String, Mark>?) {
        val mark = marks?.get("ld_mark")
        if (mark != null) {
            val lb = mLBMark as? QiyiDraweeView
            if (lb != null) {
                // INVISIBLE keeps the mark's space while its image is resolved; each branch below
                // makes it visible only when it has something to show.
                lb.visibility = View.INVISIBLE
                // channel tags use a cached dynamic icon when one is available
                if (!StringUtils2.isEmptyString(mark.icon_n) && mark.item_class == "channel_tag") {
                    val td: DynamicIconResolver.CachedIcon? = DynamicIconResolver.getCachedIcon(itemView.context, mark.icon_n)
                    // If no cached icon exists for a channel tag, neither branch runs and the mark
                    // stays invisible.
                    if (td != null) {
                        // set proper size
                        val lp = lb.layoutParams
                        if (lp != null) {
                            val size = GalroToUtil.dp2px(26)
                            // Width keeps the icon's aspect ratio at a fixed height: if dp2px(26)
                            // returns 78 and the icon is 60 by 30, the width is 78 * 60 / 30 =
                            // 156.
                            lp.width = (size.toFloat() * td.width.toFloat() / td.height.toFloat()).toInt()
                            lp.height = size
                            lb.layoutParams = lp
                        }

                        lb.visibility = View.VISIBLE
                        loadDraweeViewImage(lb, Uri.parse(td.url))
                        return
                    }
                } else if (!StringUtils2.isEmptyString(mark.img)) {
                    lb.visibility = View.VISIBLE
                    val uri = Uri.parse(mark.img)
                    // The third argument to loadImage is the result of ImageUtils.shouldShowCard
                    // for this page, card and block. Sizing waits for the listener because the
                    // image dimensions are known only once loading finishes.
                    ImageUtils.loadImage(lb, uri, ImageUtils.shouldShowCard(mPage, mCard, mBlock),
                            object : BaseControllerListener<ImageInfo>() {
                                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
                                    // scale the mark to a fixed height, keeping its aspect ratio
                                    if (imageInfo != null) {
                                        // set proper size
                                        val lp = lb.layoutParams
                                        if (lp != null) {
                                            // Height is 20 dp on large screens and 24 dp
                                            // otherwise. For example, a 120 by 40 image at 72 px
                                            // gets a width of (120 / 40) * 72 = 216.
                                            val size = GalroToUtil.dp2px(if (ScreenUtils2.isLargeScreen()) 20 else 24)
                                            lp.width = ((imageInfo.width.toFloat() / imageInfo.height.toFloat()) * size.toFloat()).toInt()
                                            lp.height = size
                                            lb.layoutParams = lp
                                        }
                                    }
                                }
                            })
                }
            }
        }

    }

    override fun bindRBMark(marks: Map<String, Mark>?) {
        val mark = marks?.get("rd_mark")
        if (mark != null) {
            val tv = mRBMark
            if (tv != null) {
                tv.visibility = View.VISIBLE
                tv.text = mark.t

                // Type 1 uses larger Impact text, and its color depends on
                // ImageUtils.shouldShowCard. The negative bottom padding lowers it toward the
                // edge. The else branch restores every one of these properties, so a recycled view
                // does not keep the type 1 style.
                if (mark.type == 1) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22F)
                    tv.setTextColor(ContextCompat.getColor(itemView.context, if (ImageUtils.shouldShowCard(mPage, mCard, mBlock)) R.color.color_white else R.color.hm_card_block_rate_color))
                    tv.typeface = CardFontFamily.getTypeFace(QyContext.getAppContext(), "impact")
                    tv.setPadding(0, 0, GalroToUtil.dp2px(6), GalroToUtil.dp2px(-6))
                } else {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
                    tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_white))
                    tv.typeface = null
                    tv.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    override fun getImageRatio(image: Image): Float {
        val item_class = image.item_class
        // Substring matching means a class holding both markers gets 0.75 because the vertical
        // check runs first. Classes holding neither marker defer to the base ratio.
        if (item_class != null && item_class.contains("b431_img_vertical")) {
            return 0.75F
        } else if (item_class != null && item_class.contains("b431_img_horizontal")) {
            return 1.33F
        }
        return super.getImageRatio(image)
    }

    /**
     * Made public and given a "qy_home" fallback, so every pingback built here has a page name
     * even when the base returns null.
     */
    public override fun getRpage(): String? {
        return super.getRpage() ?: "qy_home"
    }

    override fun resetViews() {
        super.resetViews()

        // Both views are hidden on reset and shown again only by bindButtons when the new block
        // has enough buttons.
        mFavor?.visibility = View.GONE
        mFeedMore?.visibility = View.GONE
    }

}
