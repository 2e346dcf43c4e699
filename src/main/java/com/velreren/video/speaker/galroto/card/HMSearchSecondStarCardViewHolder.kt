/*
 * Binds a star card's top banner. The first image goes into the face image view, and the block's
 * non-empty meta items fill the inherited meta text views in order. Items with plain text are
 * shown as they are. Items with only span lists are rebuilt into one string whose highlighted
 * segments are colored green.
 */
package com.velreren.video.speaker.galroto.card

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.datetime.ColorUtils2
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.speaker.util.StringUtils2

//特殊的一种类型, 视频的faceimg是在左侧
class HMSearchSecondStarCardViewHolder
(itemView: View) : HMRNCNVerticalCardViewHolder(itemView) {

    private var mStarImage: SimpleDraweeView? = null

    init {
        mTopBanner = itemView.findViewById(R.id.id_hm_card_star)
        mStarImage = itemView.findViewById(R.id.faceimage)

        needShowLeftItem = true
    }

    // The first pass joins every span's content and writes start and end offsets onto each
    // highlighted span object, so the meta is changed in place. The second pass colors those
    // ranges. For a span "ab" followed by a highlighted "cd", the text is "abcd" and the colored
    // range is 2 to 4. A null span list leaves the view's text unchanged.
    private fun bindMetaSpan(meta: Meta, view: TextView) {
        val spans = meta.metaSpanList
        if (spans != null) {
            val sb = StringBuffer()
            for (span in spans) {
                if (span.item_class != null && span.item_class!!.contains("high_light_class")) {
                    span.startPos = sb.length
                    span.endPos = span.startPos + span.content.length
                    span.isNeedHighLight = true
                }
                sb.append(span.content)
            }

            val sp = SpannableString(sb.toString())
            for (span in spans) {
                if (span.isNeedHighLight) {
                    sp.setSpan(ForegroundColorSpan(ColorUtils2.parseColor("#00B32D")),
                            span.startPos, span.endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            view.text = sp
        }
    }

    override fun bindTopBanner(page: Page?, card: Card?, block: Block?) {
        if (block != null) {
            mTopBanner?.visibility = View.VISIBLE

            mStarImage?.setImageURI(block.imageItemList?.firstOrNull()?.url)


            val data = ArrayList<Meta>()
            if (block.metaItemList != null) {
                for (m in block.metaItemList!!) {
                    // Keeps a meta only when it has text or at least one span, so empty entries do
                    // not use up a view slot.
                    if (!StringUtils2.isEmptyString(m.text) || m.metaSpanList != null && m.metaSpanList!!.size > 0) {
                        data.add(m)
                    }
                }
            }

            // With 5 kept metas and 3 meta views, only the first 3 are shown. Views past showCount
            // are left untouched here.
            val showCount = Math.min(data.size, mMetaViewList.size)
            for (i in 0..showCount - 1) {
                val m = data[i]
                val view = mMetaViewList[i] as TextView
                view.visibility = View.VISIBLE
                if (!StringUtils2.isEmptyString(m.text)) {
                    view.text = m.text
                } else {
                    bindMetaSpan(m, view)
                }
            }

        } else {
            mTopBanner?.visibility = View.GONE
        }
    }
}
