/*
 * Binds one search-result card row in a RecyclerView, filling a poster image, corner marks, meta
 * text lines and action buttons from a Block. bindData stores the page and card, picks the block
 * to show and clears the views. It then sends a pingback. The protected helpers bindImage,
 * bindMetaData and bindButton read that shared mBlock, so they only make sense after bindData.
 * showPlayButton, showEpisodeButton and showPlaySource are empty hooks that receive the matching
 * data. The neighbouring row holders can be looked up through the adapter's RecyclerView by layout
 * position.
 */
package com.velreren.video.speaker.galroto.card

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.CardFontFamily
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseAdapter
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Image
import com.velreren.video.speaker.galroto.bean.Mark
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page

import app.datetime.ColorUtils2

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.context.utils.DynamicIconResolver
import org.velreren.speaker.util.StringUtils2

/**
 * Open base for search card rows; it shares mPage, mCard, mBlock, mMetaViewList and mAdapter with
 * HMBaseCardViewHolder.
 */
open class HMSearchBaseCardViewHolder(itemView: View) : HMBaseCardViewHolder(itemView) {
    /**
     * A var, so subclasses can replace the tag used in their log lines.
     */
    protected var TAG = "HMSearchBaseCardViewHolder"
    /**
     * Converted from 18 dp to pixels once per holder and applied only in init, not on each bind.
     */
    private var bottomMarginValue = GalroToUtil.dp2px(18)
    // 右上角角标icon
    private var mRTMark: SimpleDraweeView? = null

    // 右下角角标
    private var mRBMark: TextView? = null

    // 左上角lo角标
    private var mLTMarkLo: View? = null

    // 左上角标icon
    private var mLTMark: SimpleDraweeView? = null

    // 左上角角标信息
    private var mLTMarkTxt: TextView? = null

    // 封面图
    protected var mPosterImage: QiyiDraweeView? = null

    /**
     * Runs once per holder. The margin and padding set here therefore stay the same across
     * rebinds. The view lookups may yield null, and every later use is null-safe.
     */
    init {
        setBottomMargin()
        itemView.setPadding(mRowPadingLeft, 0, mRowPadingLeft, 0)
        mRTMark = itemView.findViewById(R.id.id_rt_mark)
        mRBMark = itemView.findViewById(R.id.id_rb_mark)
        mLTMarkLo = itemView.findViewById(R.id.id_lt_mark_lo)
        mLTMark = itemView.findViewById(R.id.id_lt_mark)
        mLTMarkTxt = itemView.findViewById(R.id.id_lt_mark_txt)
        if (mCardTopBar != null) {
            mCardTopBar!!.setPadding(mRowPadingLeft, 0,mRowPadingLeft, 0)
        }
    }

    /**
     * Joins every span's content into one string, recording the offsets of spans whose item_class
     * contains "high_light_class". It then colours those ranges green. For example, "Star " plus
     * highlighted "Wars" plus " Movie" gives "Star Wars Movie" with green on 5..9. The offsets and
     * flag are written back into the span objects. With a null span list the TextView is left
     * unchanged.
     */
    private fun bindMetaSpan(mate: Meta, textview: TextView) {
        val metaSplanList = mate.metaSpanList
        if (null != metaSplanList) {
            val sb = StringBuffer()
            for (span in metaSplanList) {
                // The "== true" check makes a null item_class count as not highlighted.
                if (span.item_class?.contains("high_light_class") == true) {
                    span.startPos = sb.length
                    span.endPos = sb.length + span.content.length
                    span.isNeedHighLight = true
                }
                sb.append(span.content)
            }
            val ss = SpannableString(sb.toString())
            for (span in metaSplanList) {
                if (span.isNeedHighLight) {
                    val style = ForegroundColorSpan(ColorUtils2.parseColor("#00B32D"))
                    ss.setSpan(style, span.startPos, span.endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            textview.text = ss
        }
    }

    /**
     * If the item has no MarginLayoutParams (including null params), this returns and the margin
     * is left unchanged.
     */
    private fun setBottomMargin() {
        var marginLayoutParams: ViewGroup.MarginLayoutParams =
            itemView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        marginLayoutParams.bottomMargin = bottomMarginValue
        itemView.layoutParams = marginLayoutParams
    }

    /**
     * Routes each button by the action_type of its "click_event" action. 301 and 303 go to
     * showPlayButton and 337 goes to showEpisodeButton. Buttons with no actions, no click_event or
     * any other type are skipped.
     */
    protected fun bindButton() {
        DebugLog.i(TAG, "bindButton block: " + mBlock?.hashCode())
        mBlock?.buttonItemList?.let {
            for (button in it) {
                button.actions?.let { actions ->
                    if (actions["click_event"] != null) {
                        when (actions["click_event"]?.action_type) {
                            301, 303 -> {
                                //播放
                                showPlayButton(button)
                            }
                            337 -> {
                                //剧集
                                showEpisodeButton(button)
                            }
                        }
                    }
                }
            }
        }
    }

    open fun showEpisodeButton(button: Button) {

    }


    open fun showPlayButton(button: Button) {

    }

    /**
     * An explicit block wins; otherwise the card's first block is used when its list is non-empty.
     * If neither applies, mBlock keeps whatever value it already held.
     */
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        DebugLog.i(TAG, "bindData card name: " + card?.name + " cardId: " + card?.id + " hashCode: " + card?.hashCode())
        mPage = page
        mCard = card
        findBlocks()
        if (block != null) {
            mBlock = block
        } else if (card != null) {
            //默认是第一个
            if (card.blockList?.size ?: 0 > 0) {
                mBlock = card.blockList?.get(0)
            }
        }
        // Clearing happens after the block is chosen and before the pingback, which uses getRpage
        // and so falls back to "search".
        resetViews()
        GalroToUtil.sendPingback(mCard, getRpage())
    }

    /**
     * Only the first image is used. The image is stored in the view's tag, and the click handler
     * reads it back from the tag. bindMarks runs even when there is no image, and then does
     * nothing.
     */
    protected fun bindImage() {
        DebugLog.i(TAG, "bindImage block: " + mBlock?.hashCode())
        var image = mBlock?.imageItemList?.let {
            if (it.size > 0) {
                it[0]
            } else null
        }
        image?.let {
            mPosterImage?.setImageURI(it.url)
            mPosterImage?.tag = it
            mPosterImage?.setOnClickListener { view ->
                DebugLog.i(TAG, "bindImage click block: " + mBlock?.hashCode())
                HMActionDispatcher.onClickPosterImage(itemView.context, mPage, mCard, mBlock, view.tag as Image)
            }
        }
        bindMarks(image)
    }

    /**
     * The top-right mark is shown only when DynamicIconResolver has a cached icon for the mark's
     * icon_n, otherwise it is hidden again. The top-left and bottom-right marks are bound whenever
     * the image has a marks map.
     */
    open fun bindMarks(image: Image?) {
        var marks: Map<String, Mark>? = null
        var mark: Mark? = null
        image?.marks?.run {
            marks = this
        }

        if (marks != null) {

            if (marks!!["ru_mark"] != null) {
                mRTMark?.visibility = View.VISIBLE
                mark = marks!!["ru_mark"]
                var cachedIcon: DynamicIconResolver.CachedIcon? = null
                //判断是否是动态角标
                if (DynamicIconResolver.getCachedIcon(itemView.context, mark?.icon_n).also { cachedIcon = it } != null) {
                    val lp = mRTMark?.layoutParams
                    lp?.run {
                        // Keeps the icon's aspect ratio at the view's current height. For example,
                        // a height of 40 with a 60×30 icon gives a width of 80, with the fraction
                        // truncated by toInt.
                        this.width = (1.0f * this.height * cachedIcon!!.width.toFloat()/cachedIcon!!.height.toFloat()).toInt()
                        mRTMark?.layoutParams = this
                    }
                    mRTMark?.setImageURI(cachedIcon!!.url)
                } else {
                    mRTMark?.visibility = View.GONE
                }
            }
            //左上角动态角标
            bindLTMark(marks)

            bindRBMark(marks)
        }
    }

    /**
     * Both branches set the size, colour and typeface, so a recycled view does not keep the style
     * of the previous row. Type 1 gets 30 dip in the rate colour with the "impact" face; every
     * other type gets 18 dip white with the default face.
     */
    open fun bindRBMark(map: Map<String, Mark>?) {
        map?.let {
            it["rd_mark"]?.let {
                mRBMark?.visibility = View.VISIBLE
                mRBMark?.text = it.t
                if (1 == it.type) {
                    mRBMark?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
                    mRBMark?.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.hm_card_block_rate_color
                        )
                    )
                    mRBMark?.typeface = CardFontFamily.getTypeFace(
                        QyContext.getAppContext(),
                        "impact"
                    )
                } else {
                    mRBMark?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                    mRBMark?.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.color_white
                        )
                    )
                    mRBMark?.typeface = null
                }
            }
        }
    }

    /**
     * Shows the top-left container and its text. The mLTMark icon view is not set here.
     */
    open fun bindLTMark(map: Map<String, Mark>?) {
        map?.let {
            it["lu_mark"]?.let {
                mLTMarkLo?.visibility = View.VISIBLE
                mLTMarkTxt?.text = it.t
                mLTMarkTxt?.typeface = CardFontFamily.getTypeFace(itemView.context,"impact")
            }
        }
    }

    /**
     * Drops metas that have empty text and no non-empty span list, then pairs the rest by index
     * with mMetaViewList. Surplus metas are ignored; for example, 3 metas and 2 views bind only
     * the first 2.
     */
    protected fun bindMetaData() {
        val metaList = mutableListOf<Meta>()
        mBlock?.metaItemList?.let {
            for (mate in it) {
                if (StringUtils2.isEmptyString(mate.text) && null == mate.metaSpanList?.takeIf { id -> id.size > 0 }) {
                    continue
                } else {
                    metaList.add(mate)
                }
            }
        }
        var metaSize = Math.min(metaList.size, mMetaViewList.size)
        for (i in 0 until metaSize) {
            val mate = metaList[i]
            DebugLog.i(TAG, "bindMetaData text: " + mate.text)
            // A "source_search" meta is passed to showPlaySource, and its view slot stays hidden,
            // still using up index i.
            if (mate.item_class?.contains("source_search") == true) {
                showPlaySource(mate)
                continue
            }
            val view = mMetaViewList[i]
            view.visibility = View.VISIBLE
            // Plain text takes priority; spans are used only when the text is empty.
            if (!StringUtils2.isEmptyString(mate.text)) {
                //展示普通文本
                view.text = mate.text
            } else {
                //处理 span
                bindMetaSpan(mate, view)
            }
        }
    }

    open fun showPlaySource(meta: Meta) {

    }

    /**
     * Returns null for position 0 or NO_POSITION (-1). It also returns null when the previous row
     * is not currently laid out. mAdapter must be an HMBaseAdapter, or the cast throws.
     */
    protected fun getPreViewHolder(): HMBaseViewHolder? {
        if (bindingAdapterPosition < 1) {
            return null
        }
        var viewHolder: RecyclerView.ViewHolder? = null
        mAdapter?.run {
            val recyclerView = (this as HMBaseAdapter).mRecyclerView
            viewHolder = recyclerView?.findViewHolderForLayoutPosition(bindingAdapterPosition - 1)
            if (viewHolder is HMBaseViewHolder) {
                return viewHolder as HMBaseViewHolder?
            } else {
                DebugLog.i(TAG, "PreViewHolder is null")
            }
        }
        return null
    }

    /**
     * For the last row the check passes, but there is no holder at itemCount, so the lookup yields
     * null. The same HMBaseAdapter cast requirement applies.
     */
    protected fun getNextViewHolder(): HMBaseViewHolder? {
        if (mAdapter != null && bindingAdapterPosition < mAdapter!!.itemCount && bindingAdapterPosition >= 0) {
            var viewHolder: RecyclerView.ViewHolder? = null
            mAdapter?.run {
                val recyclerView = (this as HMBaseAdapter).mRecyclerView
                viewHolder = recyclerView?.findViewHolderForLayoutPosition(bindingAdapterPosition + 1)
                if (viewHolder is HMBaseViewHolder) {
                    return viewHolder as HMBaseViewHolder?
                } else {
                    DebugLog.i(TAG, "PreViewHolder is null")
                }
            }
        }
        return null
    }

    //没有 rpage 时默认为 search
    override fun getRpage(): String? {
        // Any rpage supplied by the base class is kept, and "search" is used only when it returns
        // null.
        return super.getRpage() ?: "search"
    }

    //绑定数据前清除上一次的状态
    override fun resetViews() {
        // Hides every meta view and the top-right, bottom-right and top-left marks. The
        // bottom-right text is also cleared, while the top-left text and icon keep their old
        // content behind the hidden container.
        super.resetViews()
        for (i in mMetaViewList) {
            i.text = ""
            i.visibility = View.GONE
        }
        mRTMark?.visibility = View.GONE
        mRBMark?.visibility = View.GONE
        mRBMark?.text = ""
        mLTMarkLo?.visibility = View.GONE
        mRTMark?.visibility = View.GONE
    }

    /**
     * 设置顶部距离
     */
    open fun setTopMargin(topMargin: Int) {
        // Like setBottomMargin, this does nothing when the item lacks MarginLayoutParams, and the
        // value is taken in pixels.
        var marginLayoutParams: ViewGroup.MarginLayoutParams =
            itemView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        marginLayoutParams.topMargin = topMargin
        itemView.layoutParams = marginLayoutParams
    }
}
