/*
 * Fills the tips shown above search results when nothing matched. bindTipsView reads the
 * "no_search_result" code from the page's other map. Codes 0 and 1 show a no-video message that
 * contains the quoted keyword, and code 2 shows a filter-specific message. Codes 1 and 2 also add
 * a recommendation tip when the page has cards. The outer tips layout is shown only when at least
 * one tip is visible. setKeyWord must run before bindData, or the message quotes the previous
 * keyword or the empty default.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import android.widget.TextView
import com.velreren.baselib.utils.NumberUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.context.QyContext
import org.velreren.speaker.util.StringUtils2

/**
 * HMCard搜索结果 Header Card，用来显示搜索无结果的提示
 */
class HMSearchResultHeaderCardViewHolder(itemView: View) : HMSearchBaseCardViewHolder(itemView) {

    var mKeyWord: String = ""
    var mTipsLayout: View? = null
    var mEmptyTipsView: TextView? = null
    var mRecommendTipsView: TextView? = null

    init {
        mTipsLayout = itemView.findViewById(R.id.tips_layout)
        mEmptyTipsView = itemView.findViewById(R.id.empty_tips)
        mRecommendTipsView = itemView.findViewById(R.id.recommend_tips)
    }

    /**
     * When the page or its other map is null, the whole block is skipped and all three views keep
     * their earlier visibility and text.
     */
    private fun bindTipsView() {
        val otherMap = mPage?.other
        otherMap?.apply {
            val noResultType =
                NumberUtils.parseInt(otherMap["no_search_result"] as? String, -1)
            var emptyString = ""
            var recommendString = ""
            when (noResultType) {
                0, 1 -> {
                    //搜索无结果
                    emptyString =
                        QyContext.getAppContext().getString(R.string.hm_search_none_video_new, getInputWords())
                }
                2 -> {
                    //过滤无结果
                    emptyString = QyContext.getAppContext().getString(R.string.hm_search_none_video_filter_word_new)
                }
            }
            if (StringUtils2.isEmptyString(emptyString)) {
                mEmptyTipsView?.visibility = View.GONE
            } else {
                mEmptyTipsView?.visibility = View.VISIBLE
                mEmptyTipsView?.text = emptyString
            }
            // Code 0 never gets the recommendation line, even when cards exist.
            if (noResultType == 1 || noResultType == 2) {
                //有推荐的提示，没有推荐就什么也不不显示
                if (mPage?.cardList?.size!! > 0) {
                    recommendString = QyContext.getAppContext().getString(R.string.hm_search_none_video_rec)
                }
            }
            if (StringUtils2.isEmptyString(recommendString)) {
                mRecommendTipsView?.visibility = View.GONE
            } else {
                mRecommendTipsView?.visibility = View.VISIBLE
                mRecommendTipsView?.text = recommendString
            }
            // The parent's visibility follows its children. For example, code 0 with a message
            // gives VISIBLE, and an unknown code gives GONE.
            if (mRecommendTipsView?.visibility == View.VISIBLE || mEmptyTipsView?.visibility == View.VISIBLE) {
                mTipsLayout?.visibility = View.VISIBLE
            } else {
                mTipsLayout?.visibility = View.GONE
            }

        }
    }

    /**
     * Wraps the keyword in double quotes and cuts anything longer than 8 characters to its first 8
     * plus "...". For example, "abcdefghij" (10 characters) becomes "abcdefgh..." in quotes, while
     * an 8-character keyword stays whole.
     */
    private fun getInputWords(): String {
        val sBuffer = StringBuffer()
        sBuffer.append("\"")
        if (mKeyWord.length > 8) {
            sBuffer.append(mKeyWord.subSequence(0, 8))
            sBuffer.append("...")
        } else {
            sBuffer.append(mKeyWord)
        }
        sBuffer.append("\"")
        return sBuffer.toString()
    }

    fun setKeyWord(key: String) {
        mKeyWord = key
    }

    /**
     * Tips depend on mPage, so they are bound only after super.bindData.
     */
    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        bindTipsView()
    }
}
